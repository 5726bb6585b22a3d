/*
 * Adds nothing to TextAppearanceSpan except giving hint styling its own span type; all five values
 * pass through unchanged.
 */
package cn.com.valvirio.mms.widget.addressee;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

public class HintSpan extends TextAppearanceSpan {
    public HintSpan(String family, int style, int size, ColorStateList color, ColorStateList linkColor) {
        super(family, style, size, color, linkColor);
    }
}
