package unnamed;

import java.util.Objects;

/** A video's colour space, range and transfer function. */
public final class ColorInfo {
    /** BT.709, limited range, SDR. */
    public static final ColorInfo SDR_BT709_LIMITED = new ColorInfo(1, 2, 3);
    /** BT.709 (sRGB), full range, SDR. */
    public static final ColorInfo SRGB_BT709_FULL = new ColorInfo(1, 1, 2);

    public final int colorSpace;
    public final int colorRange;
    public final int colorTransfer;

    public ColorInfo(int colorSpace, int colorRange, int colorTransfer) {
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
    }

    /** Whether the transfer is HDR: PQ (6) or HLG (7). */
    public static boolean isTransferHdr(ColorInfo info) {
        return info != null && (info.colorTransfer == 6 || info.colorTransfer == 7);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorInfo)) {
            return false;
        }
        ColorInfo other = (ColorInfo) o;
        return colorSpace == other.colorSpace && colorRange == other.colorRange && colorTransfer == other.colorTransfer;
    }

    @Override
    public int hashCode() {
        return Objects.hash(colorSpace, colorRange, colorTransfer);
    }
}
