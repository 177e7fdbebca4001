package unnamed;

import kotlin.jvm.functions.Function0;

/** Supplies the HTTP client for avatar downloads (kind 9): the app's default client. */
public final class ClientConfig implements Function0<Object> {
    public ClientConfig(int kind) {
    }

    @Override
    public Object invoke() {
        return CommonUtils.defaultFactory();
    }
}
