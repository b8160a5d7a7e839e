package pelvedor.sdk;

/** What every HTTP message has: its protocol, the line separator that HTTP wants and its header fields. */
public abstract class HttpMessage {
    protected static final String lineSeparator = "\r\n";
    protected String protocol;
    public final HeaderList fields = new HeaderList();
}
