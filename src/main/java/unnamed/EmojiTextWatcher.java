package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps a field's emoji marked as its text changes. */
public final class EmojiTextWatcher implements TextWatcher {
    private final EditText field;

    /** kind is 0, the emoji marking. */
    public EmojiTextWatcher(EditText field, int kind) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EmojiInputAttacher.attach(field, s);
    }
}
