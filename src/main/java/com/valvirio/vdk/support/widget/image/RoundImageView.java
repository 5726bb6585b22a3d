/*
 * Draws the ImageView's content into an offscreen layer, then erases every pixel outside an oval
 * inscribed in the view bounds, so the image shows as a circle on square views and as an ellipse
 * on other views. onSizeChanged rebuilds the shared path and paint for the new size, and draw uses
 * them on each frame.
 */
package com.valvirio.vdk.support.widget.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形裁剪的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    private Path path = new Path();
    private Paint paint = new Paint();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        // The oval spans the full bounds, so a 200x100 view gets a 200-wide, 100-tall ellipse
        // rather than a circle.
        path.addOval(0, 0, w, h, Path.Direction.CW);
        path.setFillType(Path.FillType.INVERSE_WINDING);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The inverse fill covers only pixels outside the oval, and DST_OUT clears them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The offscreen layer limits DST_OUT to what super.draw paints here; drawing straight to
        // the canvas would also erase whatever lies beneath the view.
        int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(saveLayer);
        canvas.restore();
    }
}
