package unnamed;

/** One message of a MessagingStyle: text, time and sender. */
public final class MessageItem {
    public final CharSequence text;
    public final long timestamp;
    public final PersonInfo person;

    public MessageItem(CharSequence text, long timestamp, PersonInfo person) {
        this.text = text;
        this.timestamp = timestamp;
        this.person = person;
    }
}
