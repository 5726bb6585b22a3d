/*
 * Builds a white row from layout_item_switch_desc with a title, a description line, an image
 * acting as an on/off switch, and a divider. The boolean isChecked holds the state, and each state
 * change also sets the matching ic_switch_on or ic_switch_off mipmap. A tap on the image runs
 * onClick, which flips the state and notifies the Listener, while setChecked sets the state from
 * code without notifying. Both paths lock on the view instance. The constructor reads
 * ItemSwitchDescView styled attributes for the texts, initial state, divider visibility and
 * divider margins.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.x;

public class ItemSwitchDescView extends FrameLayout implements View.OnClickListener{

    private TextView textTitle, textContent;
    private View viewLine;
    ImageView imgSwitch;

    private Listener listener;
    /**
     * Package-private and read without locking by isChecked(); writes happen under the instance
     * lock.
     */
    boolean isChecked;

    public ItemSwitchDescView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_item_switch_desc, this, true);
        textTitle = (TextView) findViewById(R.id.text_title);
        textContent = (TextView) findViewById(R.id.text_content);
        imgSwitch = (ImageView) findViewById(R.id.img_switch);
        viewLine = findViewById(R.id.view_line);
        setMinimumHeight(MmsUtils.getDimension(R.dimen.item_switch_desc));
        setBackgroundResource(R.color.white);

        TypedArray t = context.obtainStyledAttributes(attrs, cn.com.valvirio.mms.R.styleable.ItemSwitchDescView);
        if(t == null){
            return;
        }
        String title = t.getString(6);
        if(!TextUtils.isEmpty(title)){
            textTitle.setText(title);
        }
        String content = t.getString(1);
        if(!TextUtils.isEmpty(content)){
            textContent.setText(content);
        }
        // The initial state comes from attribute index 0 and defaults to on when the XML leaves it
        // out.
        isChecked = t.getBoolean(0, true);
        int src = isChecked ? cn.com.valvirio.mms.R.mipmap.ic_switch_on : cn.com.valvirio.mms.R.mipmap.ic_switch_off;
        imgSwitch.setImageResource(src);
        // The row registers itself as the image's click listener so taps toggle the state;
        // setOnClickListener below replaces this.
        imgSwitch.setOnClickListener(this);
        // Hiding uses INVISIBLE, so the divider keeps its space and the row height does not
        // change.
        viewLine.setVisibility(t.getBoolean(5, true) ? View.VISIBLE : View.INVISIBLE);

        boolean line_start_fill = t.getBoolean(4, false);
        boolean line_end_fill = t.getBoolean(3, false);

        int start_padding = MmsUtils.getDimension(R.dimen.item_padding_start);
        // A fill flag only matters when the matching padding is 0 or less. E.g. start fill on with
        // paddingLeft 0 gives a start margin of item_padding_start, and fill off with paddingLeft
        // 0 gives 0, so the divider reaches the edge. A paddingLeft of 24 gives 24 either way.
        int startMargin = line_start_fill && this.getPaddingLeft() <= 0 ? start_padding : this.getPaddingLeft();
        int endMargin = line_end_fill && this.getPaddingEnd() <= 0 ? start_padding : this.getPaddingEnd();

        // Both texts get item_padding_start as left padding; the description reuses the title's
        // other three paddings.
        textTitle.setPadding(start_padding, textTitle.getPaddingTop(), textTitle.getPaddingRight(), textTitle.getPaddingBottom());
        textContent.setPadding(start_padding, textTitle.getPaddingTop(), textTitle.getPaddingRight(), textTitle.getPaddingBottom());
        setMargins(viewLine, startMargin, 0, endMargin, 0);
        t.recycle();
    }

    public void setTitle(String title){
        textTitle.setText(title);
    }

    public void setTitle(int resId){
        textTitle.setText(resId);
    }

    public void setContent(String content){
        textContent.setText(content);
    }

    public void setContent(int resId){
        textContent.setText(resId);
    }

    public void showLineVisibility(boolean visible){
        viewLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Routes click listeners to the switch image instead of the row, replacing this view as the
     * image's listener. After a call, taps no longer run onClick's toggle or the Listener
     * callback.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        imgSwitch.setOnClickListener(l);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Hands the update to xUtils' task controller for the UI thread, so it may run after this
     * returns, and isChecked() can still report the old value meanwhile. The Listener is not
     * called here.
     */
    public void setChecked(final boolean checked) {
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                synchronized (ItemSwitchDescView.this){
                    isChecked = checked;
                    int src = isChecked ? cn.com.valvirio.mms.R.mipmap.ic_switch_on : cn.com.valvirio.mms.R.mipmap.ic_switch_off;
                    imgSwitch.setImageResource(src);
                }
            }
        });

    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Flips the state, updates the image and reports the new value. The listener runs while the
     * instance lock is held, so it must not wait on another thread that needs this lock.
     */
    @Override
    public void onClick(View v) {
        synchronized (this){
            isChecked = !isChecked;
            int src = isChecked ? cn.com.valvirio.mms.R.mipmap.ic_switch_on : cn.com.valvirio.mms.R.mipmap.ic_switch_off;
            imgSwitch.setImageResource(src);

            if (listener != null) {
                listener.onChange(isChecked);
            }
        }
    }

    public interface Listener{
        void onChange(boolean isOn);
    }

    /**
     * Margins apply only when the view's layout params support them; otherwise the call does
     * nothing. requestLayout makes the new margins take effect on the next layout pass.
     */
    private static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
