/*
 * Draws a vertical strip of index letters and turns touches on it into letter selections. onDraw
 * splits the view height into equal slots, one per entry of LETTERS, and paints the selected slot
 * in the pressed color. onTouchEvent maps the touch y to a slot, reports each newly entered slot
 * to the listener and shows that letter in the attached TextView. Lifting or cancelling clears the
 * selection and hides that TextView, so setTextView must be called before any gesture ends.
 */
package com.valvirio.vdk.support.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.resource.CompatUtil;

import java.util.Objects;

public class SideBar extends View {

    /**
     * Shared by every letter drawn; onDraw resets it after each letter so the pressed color and
     * fake bold do not carry over to the next one.
     */
    private Paint paint = new Paint();

    /**
     * Index into LETTERS of the highlighted letter, or -1 for none; onDraw compares each slot
     * against it.
     */
    private int selectedIndex = -1;
    /**
     * Public and assignable, so the drawing slots and the touch mapping both follow whatever array
     * is stored here; the 27 entries shown give 27 equal slots.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V","W","X","Y","Z","#"};

    private OnTouchingLetterChangedListener listener;

    /**
     * Optional overlay that displays the letter being touched, shown and hidden through
     * setTextViewVisible.
     */
    private TextView textView;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clears any selection left over from before the temporary detach, restores the normal
     * background and hides the overlay.
     */
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        resetState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer slot height: a 540 px view with 27 letters gives 20 px per slot, and any
        // remainder is left blank at the bottom.
        int singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(CompatUtil.getColor(getContext(), R.color.new_side_bar_normal_color));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(R.dimen.sidebar_tv_size));
            if (i == selectedIndex) {
                paint.setColor(CompatUtil.getColor(getContext(), R.color.sidebar_text_color_press));
                paint.setFakeBoldText(true);
            }
            // Centres the letter horizontally; width / 2 is integer division done before the float
            // subtraction.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The bottom of slot i is the text baseline, so with 20 px slots letter 0 is drawn at
            // y = 20 and letter 1 at y = 40.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // reset clears color, typeface, size and fake bold, which is why every pass sets them
            // again.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldSelected = selectedIndex;
        OnTouchingLetterChangedListener listener = this.listener;
        // Maps y to a slot by proportion: y = 100 on a 540 px view with 27 letters gives (int) 5.0
        // = 5, the letter F. Results outside 0..26 are ignored by the range check below.
        int selectedIndex = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.selectedIndex = -1;
                invalidate();
                // Throws NullPointerException when no TextView was set, so every up or cancel
                // needs setTextView called first.
                Objects.requireNonNull(textView, "setTextView() Parameters can not be empty.");
                setTextViewVisible(false);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            default: {
                // A hidden bar still consumes the event but selects nothing.
                if (getVisibility() != VISIBLE) {
                    return true;
                }

                // Moving within the same slot neither repeats the callback nor redraws.
                if (oldSelected == selectedIndex) {
                    break;
                }

                if (selectedIndex >= 0 && selectedIndex < LETTERS.length) {
                    if (listener != null) {
                        listener.onTouchingLetter(LETTERS[selectedIndex]);
                    }
                    if (this.textView != null) {
                        this.textView.setText(LETTERS[selectedIndex]);
                        setTextViewVisible(true);
                    }
                    this.selectedIndex = selectedIndex;
                    invalidate();
                }
            }
        }
        // Returning true keeps the rest of the gesture, moves and the final up, coming to this
        // view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    /**
     * Also reached from onFinishTemporaryDetach; can be called directly to clear the highlight and
     * hide the overlay.
     */
    public void resetState() {
        setBackground(new ColorDrawable(CompatUtil.getColor(getContext(), R.color.sidebar_bg_normal)));
        selectedIndex = -1;
        invalidate();
        setTextViewVisible(false);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setTextViewVisible(boolean visible) {
        if (this.textView != null) {
            this.textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives the LETTERS entry each time the touch enters a different valid slot.
     */
    public interface OnTouchingLetterChangedListener {

        void onTouchingLetter(String s);

    }
}
