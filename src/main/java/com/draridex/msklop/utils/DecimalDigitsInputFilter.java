package com.draridex.msklop.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Limits a number field to a given count of digits before the decimal point and after it, for
 * example (10,3) takes up to 10 digits, a point, and up to 3 digits. An edit whose result would
 * break the rule is refused and the text stays as it was.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforePoint, int digitsAfterPoint) {
        pattern = Pattern.compile("[0-9]{0," + digitsBeforePoint + "}(\\.[0-9]{0," + digitsAfterPoint + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit: the old text before dstart, the inserted
        // part, then the old text after dend. Typing "4" at the end of "12.3" gives "12.34".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // null keeps the edit as typed, and "" drops the inserted text. With (10,3), "12.345"
        // passes and "12.3456" is refused. "" and "." match, so the field can be cleared.
        return pattern.matcher(result).matches() ? null : "";
    }
}
