/*
 * Span that draws a TextView showing a count of further members. The label is formatted from a
 * string resource, at the given colour and pixel text size, within ViewSpan's width limit.
 */
package cn.com.valvirio.mms.widget.addressee;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.MmsUtils;

public class CountSpan extends ViewSpan {

    /**
     * Last formatted label, kept in step with the TextView by setCount.
     */
    public String text = "";

    public CountSpan(final int count, Context context, int textColor,
                     int countTextSize, int maxWidth) {
        super(new TextView(context), maxWidth);
        TextView textView = (TextView) view;
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
        setCount(count);
    }

    public void setCount(int count) {
        // The new label reaches the span's width on the next getSize, which measures the view
        // again.
        text = MmsUtils.getString(R.string.other_member, count);
        ((TextView)view).setText(text);
    }
}
