package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The fields of one error report, and the messages attached to it. */
public class ErrorDetails extends HashMap<String, Object> {
    public final List<String> attachments = new ArrayList<>();
}
