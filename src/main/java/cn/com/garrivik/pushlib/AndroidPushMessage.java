package cn.com.garrivik.pushlib;

/**
 * A notification as the push channel delivered it; sent to JS as JSON, so the field names are
 * the keys JS reads.
 */
public class AndroidPushMessage {

    public String title;
    public String summary;
    /**
     * The notification's extra parameters as a JSON object string.
     */
    public String extraMap;

    public AndroidPushMessage(String title, String summary, String extraMap) {
        this.title = title;
        this.summary = summary;
        this.extraMap = extraMap;
    }
}
