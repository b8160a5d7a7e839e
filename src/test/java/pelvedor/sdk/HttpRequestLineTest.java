/*
 * Checks the text of a request: the request line, each header field ended by CRLF, then the blank
 * line that closes the header, including when there are no fields.
 */
package pelvedor.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpRequestLineTest {

    @Test
    public void rendersRequestLineThenEachFieldThenBlankLine() {
        HttpRequestLine request = new HttpRequestLine("GET", "/a");
        assertEquals("GET /a HTTP/1.1\r\n\r\n", request.toString());

        request.fields.add("Host: banner.example");
        assertEquals("GET /a HTTP/1.1\r\nHost: banner.example\r\n\r\n", request.toString());
    }
}
