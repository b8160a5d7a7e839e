package pelvedor.sdk;

import java.util.ArrayList;

/** Header field lines of an HTTP message, such as "Host: banner.example". */
public class HeaderList extends ArrayList<String> {

    /** Each field line followed by the line separator. */
    public String render() {
        StringBuilder text = new StringBuilder();
        for (String field : this) {
            text.append(field).append(HttpMessage.lineSeparator);
        }
        return text.toString();
    }
}
