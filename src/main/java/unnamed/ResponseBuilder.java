/*
 * Copies code, message and body from an HttpResponse into mutable fields that may be changed
 * before build; the body reference is shared, not copied.
 */
package unnamed;

/** Builds a response from parts of another. */
public final class ResponseBuilder {
    public int code;
    public String message;
    public ResponseBody body;

    public ResponseBuilder(HttpResponse response) {
        this.code = response.code;
        this.message = response.message;
        this.body = response.body;
    }

    public OutgoingRequest build() {
        return new OutgoingRequest(code, message, body);
    }
}
