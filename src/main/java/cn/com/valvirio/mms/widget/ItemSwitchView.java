package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;

import org.xutils.x;

/**
 * Row with a title and an on/off image that toggles when the image is tapped; ItemSwitchDescView
 * without the content line. It reads the same attributes as ItemSwitchDescView.
 */
public class ItemSwitchView extends FrameLayout implements View.OnClickListener {

    private TextView textTitle;
    private View viewLine;
    ImageView imgSwitch;

    private Listener listener;
    boolean isChecked;

    public ItemSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_item_switch, this, true);
        textTitle = (TextView) findViewById(R.id.text_title);
        imgSwitch = (ImageView) findViewById(R.id.img_switch);
        viewLine = findViewById(R.id.view_line);
        setMinimumHeight((int) getResources().getDimension(R.dimen.item_height));
        setBackgroundResource(R.color.white);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ItemSwitchDescView);
        String title = t.getString(6);
        if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);
        }
        // The switch starts on unless item_checked says otherwise, as in ItemSwitchDescView.
        isChecked = t.getBoolean(0, true);
        imgSwitch.setImageResource(isChecked ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        imgSwitch.setOnClickListener(this);
        viewLine.setVisibility(t.getBoolean(5, true) ? View.VISIBLE : View.INVISIBLE);
        int startPadding = (int) getResources().getDimension(R.dimen.item_padding_start);
        textTitle.setPadding(startPadding, textTitle.getPaddingTop(), textTitle.getPaddingRight(), textTitle.getPaddingBottom());
        t.recycle();
    }

    public void showLineVisibility(boolean visible) {
        viewLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * xUtils binds @Event(type = Listener.class) through this setter.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The flag and image change together in the posted task; the listener is not called.
     */
    public void setChecked(final boolean checked) {
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                synchronized (ItemSwitchView.this) {
                    isChecked = checked;
                    imgSwitch.setImageResource(isChecked ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                }
            }
        });
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void onClick(View v) {
        synchronized (this) {
            isChecked = !isChecked;
            imgSwitch.setImageResource(isChecked ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
            if (listener != null) {
                listener.onChanged(isChecked);
            }
        }
    }

    public interface Listener {
        void onChanged(boolean isChecked);
    }
}
