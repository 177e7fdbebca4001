package unnamed;

import kotlin.jvm.functions.Function1;

/** Labels a value for a message: kind 1 names a MediaCodec colour format. */
public final class ValueLabel implements Function1 {
    public final int kind;

    public ValueLabel(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        return CallRecorder.colorFormatName(((Number) value).intValue());
    }
}
