/*
 * Draws a 3-by-4 numeric keypad in the lower half of the view and reports taps to a listener.
 * Sizes, column centres and text baselines are computed once on the first onDraw, because width
 * and height are only known after layout. ACTION_DOWN maps the point to a cell in handleDown,
 * which stores its bounds, label and text position and asks for a redraw with a pressed highlight.
 * ACTION_UP sends the label or a delete callback and then clears that shared press state.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import cn.com.valvirio.mms.R;

public class NumberKeyboard extends View {
	/**
	 * Bounds of the cell under the current press, drawn as the highlight rectangle.
	 */
	private float x1, y1, x2, y2;
	private Paint mPaint, mLinePaint, mTextPaint;
	/**
	 * Stays true after the first initData, so sizes taken from the first laid-out width and height
	 * are reused on every later draw.
	 */
	private boolean isInit = false;
	private float mWidth, mHeight, mRectWidth, mRectHeight;
	private Bitmap mBpDelete;
	private float mWidthOfBp, mHeightOfBp;
	/**
	 * Horizontal centres of the three columns, used with centred text alignment.
	 */
	private float[] xs = new float[3];
	/**
	 * Text baselines of the four rows, one per row.
	 */
	private float[] ys = new float[4];
	private float clickX, clickY; // 用来保存点击的位置
	/**
	 * Label of the pressed cell ("1" to "9", "0" or "delete"), or null when idle or when the press
	 * hit the blank bottom-left cell.
	 */
	private String number;
	// 点击的类型 0:表示按下 1:表示弹起
	private int type = -1;

	public NumberKeyboard(Context context) {
		this(context, null);
	}
	

	public NumberKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	/** 点击数字回调 */
	private OnNumberClickListener mOnNumberClickListener;
	public interface OnNumberClickListener {
		void onNumberReturn(String number);
		void onNumberDelete();
	}
	public void setOnNumberClick(OnNumberClickListener onNumberClick) {
		this.mOnNumberClickListener = onNumberClick;
	}

	/**
	 * Row height is mHeight / 8, so four rows fill exactly the lower half. For example, at
	 * 900x1600 each cell is 300x200, rows start at y = 800, 1000, 1200 and 1400, and xs = 150,
	 * 450, 750.
	 */
	private void initData() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mWidth = getWidth();
		mHeight = getHeight();
		mBpDelete = BitmapFactory.decodeResource(getResources(),
				R.drawable.keyboard_backspace);
		mWidthOfBp = mBpDelete.getWidth();
		mHeightOfBp = mBpDelete.getHeight();
		mRectWidth = mWidth / 3;
		mRectHeight = mHeight / 8;
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(90);
		mTextPaint.setStrokeWidth(2);

		mTextPaint.setTextAlign(Paint.Align.CENTER);

		float top = mTextPaint.getFontMetrics().top;
		float bottom = mTextPaint.getFontMetrics().bottom;
		xs[0] = mRectWidth / 2;
		xs[1] = mRectWidth * 3 / 2;
		xs[2] = mRectWidth * 5 / 2;
		// Font-metrics top is negative and bottom positive, so subtracting their average from the
		// row centre places the baseline so that glyphs sit vertically centred. For row 0 at 1600
		// high, the centre is 800 + 100 = 900 before that shift.
		ys[0] = mHeight / 2 + mRectHeight / 2 - top / 2 - bottom / 2;
		ys[1] = mHeight / 2 + mRectHeight * 3 / 2 - top / 2 - bottom / 2;
		ys[2] = mHeight / 2 + mRectHeight * 5 / 2 - top / 2 - bottom / 2;
		ys[3] = mHeight / 2 + mRectHeight * 7 / 2 - top / 2 - bottom / 2;
		isInit = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInit) {
			initData();
		}
		drawKeyboard(canvas);
		// After setDefault clears clickY, a press on the blank cell leaves clickY at 0, so this
		// test skips the highlight and number is never dereferenced while null.
		if (clickX > 0 && clickY > 0) {// 表示按下时需要按下效果
			if (type == 0) {
				if (number.equals("delete")) {
					mPaint.setColor(Color.WHITE);
					canvas.drawRoundRect(x1, y1, x2, y2, 10, 10, mPaint);
					canvas.drawBitmap(mBpDelete, xs[2] - mWidthOfBp / 2 + 10,
							ys[3] - mHeightOfBp / 2 - 10, mPaint);
				} else {
					if(number.equals(".")){
						mPaint.setColor(Color.WHITE);
					}else{
						mPaint.setColor(Color.GRAY);
					}
					canvas.drawRoundRect(x1, y1, x2, y2, 10, 10, mPaint);
					mPaint.setColor(Color.BLACK);
					mPaint.setTextSize(60);
					mPaint.setStrokeWidth(2);

					mPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(number, clickX, clickY, mPaint);
				}
			} else if (type == 1) {// 表示弹起时需要恢复
				if (number.equals("delete")) {
					mPaint.setColor(Color.GRAY);
					canvas.drawRoundRect(x1, y1, x2, y2, 10, 10, mPaint);
					canvas.drawBitmap(mBpDelete, xs[2] - mWidthOfBp / 2 + 10,
							ys[3] - mHeightOfBp / 2 - 10, mPaint);
				} else {
					if(number.equals(".")){
						mPaint.setColor(Color.GRAY);
					}else{
						mPaint.setColor(Color.WHITE);
					}
					canvas.drawRoundRect(x1, y1, x2, y2, 10, 10, mPaint);
					mPaint.setColor(Color.BLACK);
					mPaint.setTextSize(60);
					mPaint.setStrokeWidth(2);

					mPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(number, clickX, clickY, mPaint);
				}
				// Zeroed so that later redraws paint only the plain keypad.
				clickX = 0;
				clickY = 0;
			}
		}

	}

	/**
	 * Paints the twelve white cells and then the ten digits and the delete bitmap. The bottom-left
	 * cell is left blank, and the bitmap offsets are fixed pixel nudges.
	 */
	private void drawKeyboard(Canvas canvas) {
		mPaint.setColor(Color.WHITE);
		mLinePaint.setColor(Color.GRAY);
		mLinePaint.setStrokeWidth(2);
		// 第一行
		canvas.drawRect(0, mHeight / 2, mRectWidth, mHeight / 2 + mRectHeight,
				mPaint);
		canvas.drawRect(mRectWidth, mHeight / 2, mRectWidth * 2, mHeight / 2
				+ mRectHeight, mPaint);
		canvas.drawRect(mRectWidth * 2, mHeight / 2, mRectWidth * 3, mHeight
				/ 2 + mRectHeight, mPaint);
		// 第二
		canvas.drawRect(0, mHeight / 2 + mRectHeight, mRectWidth, mHeight / 2
				+ mRectHeight * 2, mPaint);
		canvas.drawRect(mRectWidth, mHeight / 2 + mRectHeight, mRectWidth * 2,
				mHeight / 2 + mRectHeight * 2, mPaint);
		canvas.drawRect(mRectWidth * 2, mHeight / 2 + mRectHeight,
				mRectWidth * 3, mHeight / 2 + mRectHeight * 2, mPaint);
		// 第三行
		canvas.drawRect(0, mHeight / 2 + mRectHeight * 2, mRectWidth, mHeight
				/ 2 + mRectHeight * 3, mPaint);
		canvas.drawRect(mRectWidth, mHeight / 2 + mRectHeight * 2, mRectWidth
				* 2, mHeight / 2 + mRectHeight * 3, mPaint);
		canvas.drawRect(mRectWidth * 2, mHeight / 2 + mRectHeight * 2,
				mRectWidth * 3, mHeight / 2 + mRectHeight * 3, mPaint);
		// 第四行
		canvas.drawRect(0, mHeight / 2 + mRectHeight * 3, mRectWidth, mHeight
				/ 2 + mRectHeight * 4, mPaint);
		canvas.drawRect(mRectWidth, mHeight / 2 + mRectHeight * 3, mRectWidth
				* 2, mHeight / 2 + mRectHeight * 4, mPaint);
		canvas.drawRect(mRectWidth * 2, mHeight / 2 + mRectHeight * 3,
				mRectWidth * 3, mHeight / 2 + mRectHeight * 4, mPaint);

		// 绘制字体
		canvas.drawText("1", xs[0], ys[0], mTextPaint);
		canvas.drawText("2", xs[1], ys[0], mTextPaint);
		canvas.drawText("3", xs[2], ys[0], mTextPaint);
		canvas.drawText("4", xs[0], ys[1], mTextPaint);
		canvas.drawText("5", xs[1], ys[1], mTextPaint);
		canvas.drawText("6", xs[2], ys[1], mTextPaint);
		canvas.drawText("7", xs[0], ys[2], mTextPaint);
		canvas.drawText("8", xs[1], ys[2], mTextPaint);
		canvas.drawText("9", xs[2], ys[2], mTextPaint);
		canvas.drawText("0", xs[1], ys[3], mTextPaint);
		canvas.drawBitmap(mBpDelete, xs[2] - mWidthOfBp / 2 + 10, ys[3]
				- mHeightOfBp / 2 - 20, mTextPaint);
	}

	/**
	 * ACTION_MOVE returns false and changes nothing, so the press stays on the cell first touched
	 * even if the finger slides away.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			type = 1;// 表示松开
			invalidate();// 调用ondraw方法
			// A press on the blank cell or in the top half leaves number null, so no callback
			// fires.
			if(mOnNumberClickListener != null && number != null){
				if(number.equals("delete")){
					mOnNumberClickListener.onNumberDelete();
				}else{
					mOnNumberClickListener.onNumberReturn(number);
				}
			}
			// Clears the press only after the callback, because the listener is handed the current
			// label.
			setDefault();
			return true;
			
		// A cancelled gesture drops the press without notifying the listener.
		case MotionEvent.ACTION_CANCEL:
			setDefault();
			return true;
		case MotionEvent.ACTION_DOWN:
			handleDown(event.getX(), event.getY());
			return true;
		}
		return false;
	}
	
	private void setDefault() {
		clickX = 0;
		clickY = 0;
		type = -1;
		number = null;
	}

	/**
	 * 发送文本
	 * 
	 * @param textId
	 */
	private void sendAccessEvent(int textId) {
		setContentDescription(getContext().getString(textId));
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
		setContentDescription(null);
	}

	/**
	 * Bounds are inclusive on both sides and the first matching branch wins, so a touch exactly on
	 * a shared edge goes to the upper or left cell. For example, (500, 1100) at 900x1600 falls in
	 * column 300..600 and row 1000..1200, giving "5".
	 */
	private void handleDown(float x, float y) {
		
		// The upper half holds no keys.
		if(y < mHeight / 2){// 不在范围内
			return;
		}
		

		if (x >= 0 && x <= mRectWidth) {// 第一列 1 4 7
			clickX = xs[0];
			if (y >= mHeight / 2 && y <= mHeight / 2 + mRectHeight) {// 第一个格子
				clickY = ys[0];
				x1 = 0;
				y1 = mHeight / 2;
				x2 = mRectWidth;
				y2 = mHeight / 2 + mRectHeight;
				number = "1";
			} else if (y >= mHeight / 2 + mRectHeight && y <= mHeight / 2 + mRectHeight * 2) {// 第二个格子
				x1 = 0;
				y1 = mHeight / 2 + mRectHeight;
				x2 = mRectWidth;
				y2 = mHeight / 2 + mRectHeight * 2;
				clickY = ys[1];
				number = "4";
			} else if (y >= mHeight / 2 + mRectHeight * 2 && y <= mHeight / 2 + mRectHeight * 3) {// 第三个格子
				x1 = 0;
				y1 = mHeight / 2 + mRectHeight * 2;
				x2 = mRectWidth;
				y2 = mHeight / 2 + mRectHeight * 3;
				clickY = ys[2];
				number = "7";
			}
		} else if (x >= mRectWidth && x <= mRectWidth * 2) {// 第二列  2 5 8 0
			clickX = xs[1];
			if (y >= mHeight / 2 && y <= mHeight / 2 + mRectHeight) {// 第一个格子
				x1 = mRectWidth;
				y1 = mHeight / 2;
				x2 = mRectWidth * 2;
				y2 = mHeight / 2 + mRectHeight;
				clickY = ys[0];
				number = "2";
			} else if (y >= mHeight / 2 + mRectHeight && y <= mHeight / 2 + mRectHeight * 2) {// 第二个格子
				x1 = mRectWidth;
				y1 = mHeight / 2 + mRectHeight;
				x2 = mRectWidth * 2;
				y2 = mHeight / 2 + mRectHeight * 2;
				clickY = ys[1];
				number = "5";
			} else if (y >= mHeight / 2 + mRectHeight * 2 && y <= mHeight / 2 + mRectHeight * 3) {// 第三个格子
				x1 = mRectWidth;
				y1 = mHeight / 2 + mRectHeight * 2;
				x2 = mRectWidth * 2;
				y2 = mHeight / 2 + mRectHeight * 3;
				clickY = ys[2];
				number = "8";
			} else if( y>= mHeight / 2 + mRectHeight * 3 && y <= mHeight / 2 + mRectHeight * 4){
				x1 = mRectWidth;
				y1 = mHeight / 2 + mRectHeight * 3;
				x2 = mRectWidth * 2;
				y2 = mHeight / 2 + mRectHeight * 4;
				clickY = ys[3];
				number = "0";
			}
		} else if (x >= mRectWidth * 2 && x <= mRectWidth * 3) {// 第三列 3 6 9 delete
			clickX = xs[2];
			if (y >= mHeight / 2 && y <= mHeight / 2 + mRectHeight) {// 第一个格子
				x1 = mRectWidth * 2;
				y1 = mHeight / 2;
				x2 = mRectWidth * 3;
				y2 = mHeight / 2 + mRectHeight;
				clickY = ys[0];
				number = "3";
			} else if (y >= mHeight / 2 + mRectHeight && y <= mHeight / 2 + mRectHeight * 2) {// 第二个格子
				x1 = mRectWidth * 2;
				y1 = mHeight / 2 + mRectHeight;
				x2 = mRectWidth * 3;
				y2 = mHeight / 2 + mRectHeight * 2;
				clickY = ys[1];
				number = "6";
			} else if (y >= mHeight / 2 + mRectHeight * 2 && y <= mHeight / 2 + mRectHeight * 3) {// 第三个格子
				x1 = mRectWidth * 2;
				y1 = mHeight / 2 + mRectHeight * 2;
				x2 = mRectWidth * 3;
				y2 = mHeight / 2 + mRectHeight * 3;
				clickY = ys[2];
				number = "9";
			} else if(y>= mHeight / 2 + mRectHeight * 3 && y <= mHeight / 2 + mRectHeight * 4){// 第四个格子
				x1 = mRectWidth * 2;
				y1 = mHeight / 2 + mRectHeight * 3;
				x2 = mRectWidth * 3;
				y2 = mHeight / 2 + mRectHeight * 4;
				clickY = ys[3];
				number = "delete";
			}
		}
		// Set even when no cell matched; onDraw then skips the highlight because clickX or clickY
		// is still 0.
		type = 0;
		invalidate();// 调用invalidate画小矩形
	}
}
