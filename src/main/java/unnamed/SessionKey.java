/*
 * A Parcelable key built from a UUID, an optional label, a language tag and a byte payload. equals
 * compares all four, the payload by content. hashCode is computed lazily and cached. writeToParcel
 * writes the UUID's high and low bits, then label, tag and payload, in the order the Parcel
 * constructor reads them back. CREATOR comes from ParcelableCreatorFactory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

public final class SessionKey implements Parcelable
{
    public static final Parcelable.Creator<SessionKey> CREATOR;
    public final String label;
    public final byte[] payload;
    public final UUID uuid;
    public final String languageTag;
    /**
     * 0 means not yet computed; if the real hash is 0 it is recomputed on every call, which gives
     * the same result because the fields are final.
     */
    public int hashCache;
    
    public SessionKey(final Parcel parcel) {
        // Java evaluates arguments left to right, so the first readLong becomes the most
        // significant bits, mirroring writeToParcel.
        this.uuid = new UUID(parcel.readLong(), parcel.readLong());
        this.label = parcel.readString();
        this.languageTag = parcel.readString();
        this.payload = parcel.createByteArray();
    }
    
    public SessionKey(final UUID uuid, final String label, final String languageTag, final byte[] payload) {
        if (uuid != null) {
            this.uuid = uuid;
            this.label = label;
            if (languageTag != null) {
                // The tag is stored normalized, so equals and hashCode compare normalized tags.
                // The Parcel constructor stores the tag as read, without normalizing it again.
                this.languageTag = LocaleNormalizer.normalize(languageTag);
                this.payload = payload;
                return;
            }
            throw null;
        }
        throw null;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof SessionKey)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        final SessionKey sessionKey = (SessionKey)o;
        if (Objects.equals(this.label, sessionKey.label) && Objects.equals(this.languageTag, sessionKey.languageTag)) {
            return Objects.equals(this.uuid, sessionKey.uuid) && Arrays.equals(this.payload, sessionKey.payload);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        if (this.hashCache == 0) {
            final int n = this.uuid.hashCode() * 31;
            final String label = this.label;
            // Combines the UUID hash, the label hash (0 when null) and the language tag in
            // 31-multiplier steps, then adds the payload's content hash; Arrays.hashCode gives 0
            // for a null payload.
            this.hashCache = Arrays.hashCode(this.payload) + StringHasher.combineHash((n + ((label == null) ? 0 : label.hashCode())) * 31, 31, this.languageTag);
        }
        return this.hashCache;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeLong(this.uuid.getMostSignificantBits());
        parcel.writeLong(this.uuid.getLeastSignificantBits());
        parcel.writeString(this.label);
        parcel.writeString(this.languageTag);
        parcel.writeByteArray(this.payload);
    }
    
    static {
        CREATOR = (Parcelable.Creator)new ParcelableCreatorFactory(8);
    }
}
