package unnamed;

import android.content.Context;

import com.facebook.react.runtime.ReactHostImpl;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/** Lazily computed values, one kind each. */
public final class StopCallback implements Function0<Object> {
    public final int kind;
    public final Object capture;

    public StopCallback(int kind, Object capture) {
        this.kind = kind;
        this.capture = capture;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 9: {
                // The React host with every package of the app.
                List<ModulePackage> packages = new ArrayList<>();
                return new ReactHostImpl((Context) capture, packages);
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
