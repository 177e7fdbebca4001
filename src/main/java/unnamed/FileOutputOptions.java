/*
 * Value object holding a file size limit, a duration limit in milliseconds and the output file,
 * with equality over all three fields. file must be non-null, because equals and hashCode call its
 * methods.
 */
package unnamed;

import java.io.File;

public final class FileOutputOptions {
    public final long fileSizeLimit;
    public final long durationLimitMillis;
    public final File file;

    public FileOutputOptions(long fileSizeLimit, long durationLimitMillis, File file) {
        this.fileSizeLimit = fileSizeLimit;
        this.durationLimitMillis = durationLimitMillis;
        this.file = file;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FileOutputOptions)) {
            return false;
        }
        FileOutputOptions other = (FileOutputOptions) obj;
        return this.fileSizeLimit == other.fileSizeLimit && this.durationLimitMillis == other.durationLimitMillis && this.file.equals(other.file);
    }

    @Override
    public final int hashCode() {
        long sizeLimit = this.fileSizeLimit;
        // Each long is folded to an int by XORing its high and low halves, the same fold as
        // Long.hashCode, and the parts are mixed with the multiplier 1000003.
        int result = (int) (sizeLimit ^ (sizeLimit >>> 32));
        long durationLimit = this.durationLimitMillis;
        int hash = (result ^ 1000003) * 1000003;
        // The null location only adds one more multiplication
        return ((hash ^ ((int) (durationLimit ^ (durationLimit >>> 32)))) * 1000003 * 1000003) ^ this.file.hashCode();
    }

    @Override
    public final String toString() {
        // The text is labelled FileOutputOptionsInternal and always prints location=null.
        return "FileOutputOptionsInternal{fileSizeLimit=" + this.fileSizeLimit + ", durationLimitMillis=" + this.durationLimitMillis + ", location=" + ((Object) null) + ", file=" + this.file + "}";
    }
}
