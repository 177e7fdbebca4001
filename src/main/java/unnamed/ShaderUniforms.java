package unnamed;

import android.graphics.RuntimeShader;

/** The liquid shader's geometry: the view's size and the node margin (the blur radius), in pixels. */
public final class ShaderUniforms {
    public static void setSize(RuntimeShader shader, int width, int height) {
        shader.setFloatUniform("size", width, height);
    }

    public static void setBlurRadius(RuntimeShader shader, int px) {
        shader.setFloatUniform("blurRadius", px);
    }
}
