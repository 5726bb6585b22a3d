package com.valvirio.vdk.support.widget.pwd;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valvirio.vdk.input.EditTextFilters;

import java.util.List;

/**
 * 过滤非法字符的输入框: whitespace and characters outside the Basic Multilingual Plane (emoji) are
 * dropped from every edit. Filters set in the layout are kept.
 */
public class IllegalCharacterFilterEdit extends EditText {

    public IllegalCharacterFilterEdit(Context context) {
        super(context);
        addIllegalCharacterFilter();
    }

    public IllegalCharacterFilterEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        addIllegalCharacterFilter();
    }

    public IllegalCharacterFilterEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addIllegalCharacterFilter();
    }

    private void addIllegalCharacterFilter() {
        List<InputFilter> filterList = EditTextFilters.getCurrentFilters(this);
        filterList.add(new IllegalCharacterFilter());
        setFilters(filterList.toArray(new InputFilter[0]));
    }

    private static class IllegalCharacterFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isWhitespace(c) || Character.isSurrogate(c)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            // null accepts the edit unchanged.
            return kept;
        }
    }
}
