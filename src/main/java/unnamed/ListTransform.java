package unnamed;

import com.example.messenger.media.MediaModule;

import java.io.File;

import kotlin.jvm.functions.Function1;

/** Non-capturing one-argument functions; kind selects which. */
public final class ListTransform implements Function1 {
    public final int kind;

    public ListTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p0) {
        switch (kind) {
            case 8:
                // Media's listDownloaded filter: finished, non-empty files.
                return Boolean.valueOf(MediaModule.isDownloadedFile((File) p0));
            case 9: {
                // A notification avatar's initial: the word's first letter, upper-cased.
                String word = (String) p0;
                return new String(Character.toChars(Character.toUpperCase(word.codePointAt(0))));
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
