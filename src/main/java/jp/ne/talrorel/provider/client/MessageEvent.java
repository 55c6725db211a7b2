/*
 * Immutable value holding one message's data plus an optional last-event id and origin. Equality
 * and hash code cover all three fields and accept nulls, so two instances built from the same
 * strings compare equal and hash alike.
 */
package jp.ne.talrorel.provider.client;

public class MessageEvent {

	public final String data;
	public final String lastEventId;
    public final String origin;

    public MessageEvent(String data, String lastEventId, String origin) {
        this.data = data;
        this.lastEventId = lastEventId;
        this.origin = origin;
    }

    /**
     * Data-only form: lastEventId and origin stay null, and equals still matches another instance
     * built the same way.
     */
    public MessageEvent(String data) {
        this(data, null, null);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final MessageEvent that = (MessageEvent) o;

        // Each field is compared null-safely: two nulls match, and a null never matches a non-null
        // value.
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (lastEventId != null ? !lastEventId.equals(that.lastEventId) : that.lastEventId != null) return false;
        if (origin != null ? !origin.equals(that.origin) : that.origin != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, and the factor 31 mixes the same three fields that equals
        // compares, in the same order.
        int result = (data != null ? data.hashCode() : 0);
        result = 31 * result + (lastEventId != null ? lastEventId.hashCode() : 0);
        result = 31 * result + (origin != null ? origin.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "data='" + data + '\'' +
                ", lastEventId='" + lastEventId + '\'' +
                ", origin='" + origin + '\'' +
                '}';
    }
}
