package com.zalbedor.recharge;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a field's length within min..max characters: a change that would leave it outside is
 * refused whole, and the field stays as it was.
 */
public class InputFilterMinMaxLength implements InputFilter {
    private final int min;
    private final int max;

    public InputFilterMinMaxLength(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int length = dest.length() - (dend - dstart) + (end - start);
        if (length < min || length > max) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
