/*
 * Models an HTTP request line (method, URI and protocol) on top of the inherited message fields,
 * and renders all of them as text in toString.
 */
package pelvedor.sdk;

import java.util.ArrayList;

public final class HttpRequestLine extends HttpMessage {
    /**
     * Static, so this one list is shared by every instance rather than held per request.
     */
    public static final ArrayList headers = new HeaderList();
    public String method;
    public String uri;

    public HttpRequestLine(String method, String uri) {
        // The public constructor always fixes the protocol to HTTP/1.1.
        this(method, uri, "HTTP/1.1");
    }

    private HttpRequestLine(String method, String uri, String protocol) {
        this.method = method;
        this.uri = uri;
        this.protocol = protocol;
    }

    /** Request line, then the rendered fields, each followed by the line separator. */
    @Override
    public final String toString() {
        // For method GET and uri /a, the first line reads "GET /a HTTP/1.1".
        return new StringBuffer().
            append(method).append(" ").append(uri).append(" ").append(protocol).
            append(lineSeparator).append(fields.render()).append(lineSeparator).toString();
    }
}
