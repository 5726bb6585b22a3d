/*
 * Draws a circular progress indicator with a percentage label on top of the image this view shows.
 * setProgress stores the value and requests a redraw. onDraw paints the image first, and then,
 * only for values 1 to 99, a grey disc, a coloured arc, a white inner disc and the text, using one
 * reused Paint whose style, colour and stroke change step by step.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 显示加载进度
 * 
 */
public class ProgressImageView extends AppCompatImageView{
	/**
	 * 进度 仅在1-99间时绘制
	 */
	private int progress;
	private int textColor = Color.rgb(0x14,0x83,0xd6);
	private int inRdColor = Color.WHITE;
	private int outRdColor = Color.LTGRAY;
	private int proColor = Color.rgb(0x14,0x83,0xd6);
	private int max = 100;
	private int textSize = 22;
	
	private Paint paint;
	private FontMetrics fm;
	
	public ProgressImageView(Context context) {
		super(context);
		init();
	}
	
	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init(){
		paint = new Paint();
	}

	public void setProgress(int progress){
		this.progress = progress;
		// postInvalidate queues the redraw on the UI thread, so this setter may be called from a
		// worker thread.
		this.postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A value of 0, a negative value or one of 100 and above leaves only the image.
		if(progress > 0 && progress < 100){
			drawProgress(canvas);
		}
	}
	
	private void drawProgress(Canvas canvas){
		int cx = getWidth()/2;
		int cy = getHeight()/2;
		
		paint.setAntiAlias(true);
		
		paint.setColor(outRdColor);
		canvas.drawCircle(cx, cy, 60, paint);
		
		paint.setColor(proColor);
		paint.setStrokeWidth(15);
		paint.setStyle(Style.STROKE);
		// With a stroke of 15 the offset is 7, which pulls the oval inward so the stroke stays
		// inside the 60-pixel outer circle.
		int offset = (int)(paint.getStrokeWidth()/2);
		RectF oval = new RectF(cx-60+offset, cy-60+offset, cx+60-offset, cy+60-offset);
		// The sweep is in whole degrees, clockwise from the right-hand side: progress 25 with max
		// 100 gives 25*360/100 = 90.
		canvas.drawArc(oval, 0, progress*360/max, false, paint);
		
		paint.setStyle(Style.FILL);
		paint.setColor(inRdColor);
		canvas.drawCircle(cx, cy, 45, paint);
		
		paint.setColor(textColor);
		paint.setStrokeWidth(5);
		paint.setTextSize(textSize);
		fm = paint.getFontMetrics();
		String drawText = progress+"%";
		
		// The text is centred horizontally by subtracting half its measured width, and vertically
		// by placing the baseline half the font height below the middle, less the descent.
		canvas.drawText(drawText, cx-paint.measureText(drawText)/2, getHeight()/2-fm.descent+(fm.descent-fm.ascent)/2, paint);
	}
}
