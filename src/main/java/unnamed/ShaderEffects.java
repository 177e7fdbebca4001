package unnamed;

import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;

/**
 * The liquid-glass shader (AGSL, API 33+). It reads the blurred content, bends it toward the centre
 * within the rim (refraction pixels wide, most at the edge), splits the colours a little there
 * (dispersion), adjusts saturation, blends the tint and adds a light rim along the top edge.
 * Coordinates are those of the render node, which has blurRadius pixels of margin around the view.
 */
public final class ShaderEffects {
    private static final String SOURCE = ""
            + "uniform shader content;\n"
            + "uniform float2 size;\n"
            + "uniform float blurRadius;\n"
            + "uniform float cornerRadius;\n"
            + "uniform float refraction;\n"
            + "uniform float edgeDepth;\n"
            + "uniform float dispersion;\n"
            + "uniform float highlight;\n"
            + "uniform float4 tint;\n"
            + "uniform float saturation;\n"
            + "float roundRect(float2 p, float2 half_, float r) {\n"
            + "  float2 q = abs(p) - half_ + r;\n"
            + "  return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - r;\n"
            + "}\n"
            + "half4 main(float2 coord) {\n"
            + "  float2 p = coord - blurRadius;\n"
            + "  float2 c = size * 0.5;\n"
            + "  float d = roundRect(p - c, c, min(cornerRadius, min(c.x, c.y)));\n"
            + "  float t = clamp(1.0 + d / max(refraction, 1.0), 0.0, 1.0);\n"
            + "  float2 dir = normalize(c - p + 0.001);\n"
            + "  float2 base = coord + dir * refraction * t * t;\n"
            + "  float2 spread = dir * dispersion * t;\n"
            + "  half4 col = content.eval(base);\n"
            + "  col.r = content.eval(base - spread).r;\n"
            + "  col.b = content.eval(base + spread).b;\n"
            + "  half l = dot(col.rgb, half3(0.2126, 0.7152, 0.0722));\n"
            + "  col.rgb = mix(half3(l), col.rgb, half(saturation));\n"
            + "  col.rgb = mix(col.rgb, half3(tint.rgb), half(tint.a));\n"
            + "  float rim = smoothstep(-edgeDepth, 0.0, d) * clamp(1.0 - 2.0 * p.y / size.y, 0.0, 1.0);\n"
            + "  col.rgb += half3(highlight * rim);\n"
            + "  return col;\n"
            + "}\n";

    public static RuntimeShader newLiquidShader() {
        return new RuntimeShader(SOURCE);
    }

    public static void setCornerRadius(RuntimeShader shader, float px) {
        shader.setFloatUniform("cornerRadius", px);
    }

    /** How far, in pixels, the content is pulled in at the edge; also the rim's width. */
    public static void setRefraction(RuntimeShader shader, float px) {
        shader.setFloatUniform("refraction", px);
    }

    /** Depth, in pixels, of the light rim inside the edge. */
    public static void setEdgeDepth(RuntimeShader shader, float px) {
        shader.setFloatUniform("edgeDepth", px);
    }

    public static void setDefaultDispersion(RuntimeShader shader) {
        shader.setFloatUniform("dispersion", 1.5f);
    }

    public static void setDefaultHighlight(RuntimeShader shader) {
        shader.setFloatUniform("highlight", 0.18f);
    }

    /** A faint white veil. */
    public static void setDefaultTint(RuntimeShader shader) {
        shader.setFloatUniform("tint", 1f, 1f, 1f, 0.06f);
    }

    public static void setDefaultSaturation(RuntimeShader shader) {
        shader.setFloatUniform("saturation", 1.15f);
    }

    /** The effect that runs the shader over the node's content. */
    public static RenderEffect createShaderEffect(RuntimeShader shader) {
        return RenderEffect.createRuntimeShaderEffect(shader, "content");
    }
}
