/*
 * Builds an Android RemoteInput keyed by RESULT_KEY with a fixed label and free-form input on. It
 * merges in the given extras and enables each allowed data type.
 */
package unnamed;

import android.app.RemoteInput;
import android.os.Bundle;

import java.util.Set;

/** The free-text reply field of a chat notification; its text arrives under "reply_text". */
public final class RemoteInputBuilder {
    public static final String RESULT_KEY = "reply_text";

    private final Bundle extras;
    private final Set<String> allowedDataTypes;

    public RemoteInputBuilder(Bundle extras, Set<String> allowedDataTypes) {
        this.extras = extras;
        this.allowedDataTypes = allowedDataTypes;
    }

    public RemoteInput build() {
        RemoteInput.Builder b = new RemoteInput.Builder(RESULT_KEY)
                .setLabel("Сообщение")
                .setAllowFreeFormInput(true)
                .addExtras(extras);
        // An empty set enables no data types, so only text replies remain.
        for (String type : allowedDataTypes) b.setAllowDataType(type, true);
        return b.build();
    }
}
