/*
 * Immutable chat line made of a sequence number, a sender and a body, with equality and hashing
 * over all three fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ChatLine {
    public final double seq;
    public final String sender;
    public final String body;

    public ChatLine(double seq, String sender, String body) {
        // Rejects a null body with NullPointerException; sender gets no check here.
        body.getClass();
        this.seq = seq;
        this.sender = sender;
        this.body = body;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ChatLine) {
                ChatLine other = (ChatLine) o;
                // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike
                // ==.
                if (Double.compare(this.seq, other.seq) == 0 && this.sender.equals(other.sender) && Intrinsics.areEqual(this.body, other.body)) return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int c = StringHasher.combineHash(Double.hashCode(this.seq) * 31, 31, this.sender);
        return this.body.hashCode() + c;
    }

    @Override
    public final String toString() {
        return "Line(seq=" + this.seq + ", sender=" + this.sender + ", body=" + this.body + ")";
    }
}
