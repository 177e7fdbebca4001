/*
 * An HttpResponse of code, message and body; newBuilder passes this response to a new
 * ResponseBuilder.
 */
package unnamed;

/** The response that HttpCall.execute returns. */
public class OutgoingRequest extends HttpResponse {
    public OutgoingRequest(int code, String message, ResponseBody body) {
        super(code, message, body);
    }

    public ResponseBuilder newBuilder() {
        return new ResponseBuilder(this);
    }
}
