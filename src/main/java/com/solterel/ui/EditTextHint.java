/*
 * Restyles an EditText's hint to a fixed 15 dp size and a gray hint color by wrapping the hint
 * text in a size span.
 */
package com.solterel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

import com.solterel.authhubservice.pahoclient.R;

public class EditTextHint {

    private static final int DEFAULT_SIZE = 15;
    private static final int DEFAULT_COLOR = R.color.hintTextbackgray;

    @SuppressLint("ResourceAsColor")
    public static void setHintFont(Context context, EditText editText){
        // The hint must be non-null, since toString is called on it; an empty hint gives a
        // zero-length span.
        String hint = editText.getHint().toString();
        SpannableString ss = new SpannableString(hint);
        // The true flag makes the size dip rather than pixels.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DEFAULT_SIZE, true);
        // Covers the full hint.
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
        editText.setHintTextColor(context.getResources().getColor(DEFAULT_COLOR));
    }

}
