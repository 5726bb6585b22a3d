package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.com.valvirio.mms.R;

/**
 * Bubble of the message menu: a rounded rectangle holding the menu items in a row, with an arrow
 * under its middle pointing at the pressed message.
 */
public class ArrowRectangleView extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private final RectF body = new RectF();
    private final int arrowHeight;
    private final int radius;

    public ArrowRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        arrowHeight = (int) (8 * density);
        radius = (int) (4 * density);
        paint.setColor(ContextCompat.getColor(context, R.color.menu_bg));
        // The arrow is drawn in the bottom padding, below the items.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + arrowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int bodyBottom = getHeight() - arrowHeight;
        body.set(0, 0, width, bodyBottom);
        canvas.drawRoundRect(body, radius, radius, paint);
        arrow.reset();
        arrow.moveTo(width / 2f - arrowHeight, bodyBottom);
        arrow.lineTo(width / 2f + arrowHeight, bodyBottom);
        arrow.lineTo(width / 2f, getHeight());
        arrow.close();
        canvas.drawPath(arrow, paint);
    }
}
