/*
 * Both creator methods switch on kind, and any kind but 8 throws IllegalStateException, so a wrong
 * kind fails on first use instead of returning null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads Parcelables of one kind; kind 8 is SessionKey. */
public final class ParcelableCreatorFactory implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 8:
                return new SessionKey(parcel);
            default:
                throw new IllegalStateException("No Parcelable of kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 8:
                // Allocates an array of nulls of the requested size for the parcel framework to
                // fill.
                return new SessionKey[size];
            default:
                throw new IllegalStateException("No Parcelable of kind " + kind);
        }
    }
}
