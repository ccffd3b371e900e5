// Part of the replacement server (see StubServer): an error reply, {"error": {"type", "msg"}}.
package stubserver;

public class ApiError extends Exception {
    final String type;

    public ApiError(String type, String msg) {
        super(msg);
        this.type = type;
    }
}
