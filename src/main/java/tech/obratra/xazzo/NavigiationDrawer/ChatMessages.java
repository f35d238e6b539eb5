package tech.obratra.xazzo.NavigiationDrawer;

/**
 * One chat message. The Firebase client writes it from its getters and Gson from its fields, both
 * under the keys that ChatWithAdmin.getChildNode reads back.
 */
public class ChatMessages {
    private String message, time, date, whoSend, seen;

    public ChatMessages(String message, String time, String date, String whoSend, String seen) {
        this.message = message;
        this.time = time;
        this.date = date;
        this.whoSend = whoSend;
        this.seen = seen;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getWhoSend() {
        return whoSend;
    }

    public String getSeen() {
        return seen;
    }
}
