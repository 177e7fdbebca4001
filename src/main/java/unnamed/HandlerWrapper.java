/*
 * Wraps a single Android Handler in a final field.
 */
package unnamed;

import android.os.Handler;

public final class HandlerWrapper {
    
    public final Handler handler;
    
    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }
}
