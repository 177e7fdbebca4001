package unnamed;

import android.icu.text.BreakIterator;
import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Set;

/** Marks every emoji of a field's text that the pack has an image for with an EmojiSpan. */
public final class EmojiInputAttacher {
    public static void attach(EditText field, Editable text) {
        for (EmojiSpan span : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(span);
        }
        Set<String> keys = EmojiRegistry.keys;
        if (keys.isEmpty()) {
            return;
        }
        TextViewTarget target = new TextViewTarget(field);
        String plain = text.toString();
        // Each user-perceived character (a grapheme cluster) is one candidate emoji.
        BreakIterator clusters = BreakIterator.getCharacterInstance();
        clusters.setText(plain);
        for (int start = clusters.first(), end = clusters.next(); end != BreakIterator.DONE;
                start = end, end = clusters.next()) {
            String key = EmojiRegistry.keyOf(plain.substring(start, end));
            if (keys.contains(key)) {
                text.setSpan(new EmojiSpan(key, target), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
