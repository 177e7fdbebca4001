package unnamed;

import java.util.HashMap;

/** A view's prop values. */
public class ViewState {
    public final HashMap values = new HashMap();
}
