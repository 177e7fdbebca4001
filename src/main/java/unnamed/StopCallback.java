package unnamed;

import android.content.Context;

import com.example.messenger.outbox.OutboxPackage;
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
            case 1:
                // The incoming call service's ringer, made on first use.
                return new RingtonePlayer((Context) capture);
            case 8:
                // Media's download client, built on the first download.
                return com.example.messenger.media.MediaModule.createHttp();
            case 9: {
                // The React host with every package: the libraries' (Firebase app and messaging,
                // WebRTC), then the app's own.
                List<ModulePackage> packages = new ArrayList<>();
                packages.add(new MessengerPackage(8));
                packages.add(new MessengerPackage(9));
                packages.add(new MessengerPackage(-1));
                for (int packageKind = 0; packageKind <= 12; packageKind++) {
                    if (packageKind != 8 && packageKind != 9) {
                        packages.add(new MessengerPackage(packageKind));
                    }
                }
                packages.add(new OutboxPackage());
                return new ReactHostImpl((Context) capture, packages);
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
