/*
 * Each static setter stores a value and sets its field's bit. SignalCallback wraps one message and
 * copies it before writes once it is built, so a message already handed out does not change later.
 */
package app.core;

/** Signal fields, each marked present by its bit in bitField. */
public class SignalMessage implements Cloneable {
    public int bitField;
    public String signal = "";
    public long signalTimestamp;
    public String sourceId = "";
    public String sourceName = "";
    public String extra = "";

    public static void setSignal(SignalMessage m, String value) {
        m.bitField |= 0x400000;
        m.signal = value;
    }

    public static void setSourceId(SignalMessage m, String value) {
        m.bitField |= 0x40000000;
        m.sourceId = value;
    }

    public static void setSourceName(SignalMessage m, String value) {
        m.bitField |= 0x80000000;
        m.sourceName = value;
    }

    public static void setExtra(SignalMessage m, String value) {
        m.bitField |= 0x800000;
        m.extra = value;
    }

    @Override
    public SignalMessage clone() {
        try {
            // Field-by-field copy; the String fields are immutable and the setters replace them,
            // so the copy and the original change independently.
            return (SignalMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** Builder of a message; once built, the message is copied before the next write. */
    public static class SignalCallback {
        public boolean built;
        public SignalMessage message = new SignalMessage();

        public void ensureMutable() {
            // Writers call this before each setter; built is not set here.
            if (built) {
                message = message.clone();
            }
        }
    }
}
