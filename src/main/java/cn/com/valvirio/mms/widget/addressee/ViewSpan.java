/*
 * Each draw and size query first measures the wrapped view, capping its width at maxWidth and
 * leaving its height unbounded, then lays it out at the origin. getSize reports the laid-out width
 * and widens the line metrics when the view is taller than the text line. draw translates the
 * canvas to the span's x, places the view vertically within the line, and draws it.
 */
package cn.com.valvirio.mms.widget.addressee;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a {@link View} as a {@link ReplacementSpan}, allowing an Android View
 * to be placed inside a Spannable.
 */
public class ViewSpan extends ReplacementSpan {

    private int maxWidth;
    protected View view;

    public ViewSpan(View view, int maxWidth) {
        this.maxWidth = maxWidth;
        this.view = view;
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        prepView();

        canvas.save();

        int height = bottom - top;
        int heightOffset = (height - view.getBottom()) / 2;

        canvas.translate(x, -heightOffset + top + height - view.getBottom());
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        prepView();

        // 高度
        if (fm != null) {
            // The extra height is split with the odd pixel going below. For example, more = 7 adds
            // 4 to descent and bottom, and 3 above.
            final int lineHeight = fm.descent - fm.ascent; // 文本行高
            final int viewHeight = view.getMeasuredHeight(); // View实际高度
            final int more = viewHeight - lineHeight; // 可利用空间
            if (more > 0) { // 如果需要的高度大于行高,则调整this.descent/ascent
                fm.descent += more - more / 2;
                fm.ascent -= more / 2;
                fm.bottom += more - more / 2;
                fm.top -= more / 2;
            }
        }
        // The width is the laid-out right edge, which equals the measured width, never more than
        // maxWidth.
        return view.getRight();
    }

    private void prepView() {
        // AT_MOST lets the view be narrower than maxWidth, and UNSPECIFIED lets its height follow
        // its content. Measuring again on every call keeps the size current after text changes
        // such as setCount.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
