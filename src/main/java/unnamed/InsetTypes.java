/*
 * Maps the library's single-bit inset types to slot indexes and to the platform's
 * WindowInsets.Type masks, checking one bit at a time.
 */
package unnamed;

import android.view.WindowInsets;

/** Inset type bits 1 (status bars) to 512 (system overlays). */
public final class InsetTypes {
    private InsetTypes() {
    }

    /** The slot of a single-bit type: 1 gives 0, 512 gives 9. */
    public static int indexOf(int type) {
        // Rejects zero, values with more than one bit, and bits above 512: 3 fails the bit count,
        // and 1024 fails the bound.
        if (Integer.bitCount(type) != 1 || type > 512) {
            throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type);
        }
        return Integer.numberOfTrailingZeros(type);
    }

    /** The platform's mask for a mask of these types. */
    public static int toPlatform(int types) {
        int result = 0;
        // Walks the ten bits from 1 to 512; types 9 (status bars plus ime) ORs in statusBars() and
        // then ime().
        for (int type = 1; type <= 512; type <<= 1) {
            if ((types & type) == 0) {
                continue;
            }
            switch (type) {
                case 1: result |= WindowInsets.Type.statusBars(); break;
                case 2: result |= WindowInsets.Type.navigationBars(); break;
                case 4: result |= WindowInsets.Type.captionBar(); break;
                case 8: result |= WindowInsets.Type.ime(); break;
                case 16: result |= WindowInsets.Type.systemGestures(); break;
                case 32: result |= WindowInsets.Type.mandatorySystemGestures(); break;
                case 64: result |= WindowInsets.Type.tappableElement(); break;
                case 128: result |= WindowInsets.Type.displayCutout(); break;
                case 512: result |= WindowInsets.Type.systemOverlays(); break;
                // Bit 256 falls through to here and adds nothing to the mask.
                default: break;
            }
        }
        return result;
    }
}
