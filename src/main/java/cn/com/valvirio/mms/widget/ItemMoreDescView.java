/*
 * Builds a white settings row from layout_item_more_desc with a title, a right-hand content text
 * and a divider. The constructor inflates the layout, caches the three child views, then applies
 * ItemMoreView styled attributes; setters change the row later. setLineFill decides whether the
 * start inset sits on the container or on the title. setEnabled and setShowArrow both set the
 * content text's right-side drawable, so whichever runs last decides what shows.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.DensityUtil;

public class ItemMoreDescView extends FrameLayout{

    private TextView text_title;
    private TextView text_content;
    private View viewLine;

    public ItemMoreDescView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_item_more_desc, this, true);
        text_title = (TextView) findViewById(R.id.text_title);
        text_content = (TextView) findViewById(R.id.text_content);
        viewLine = findViewById(R.id.view_line);
        setMinimumHeight(MmsUtils.getDimension(R.dimen.item_height));
        setBackgroundResource(R.color.white);
        // Caps the content width at 60% of the screen width, e.g. 648 px on a 1080 px wide screen,
        // so a long value cannot push the title out of the row.
        text_content.setMaxWidth((int)(DensityUtil.getScreenWidth() * 0.6f));

        TypedArray t = context.obtainStyledAttributes(attrs, cn.com.valvirio.mms.R.styleable.ItemMoreView);
        // With no styled array the row keeps the inflated defaults, and the inset from setLineFill
        // is never applied.
        if(t == null){
            return;
        }
        // Attribute index 1 is read twice: with default true here for the divider, and with
        // default false below for fill. So when it is absent the divider shows with no fill, and
        // when it is set one value drives both.
        viewLine.setVisibility(t.getBoolean(1, true) ? View.VISIBLE : View.GONE);
        String title = t.getString(2);
        // An empty or missing text leaves whatever the inflated layout holds.
        if(!TextUtils.isEmpty(title)){
            text_title.setText(title);
        }
        String content = t.getString(0);
        if(!TextUtils.isEmpty(content)){
            text_content.setText(content);
        }
        setLineFill(t.getBoolean(1, false));
        t.recycle();
    }

    public void setTitle(String title){
        text_title.setText(title);
    }

    public void setContent(String content){
        text_content.setText(content);
    }

    public void setTitle(int resId){
        text_title.setText(resId);
    }
    public void setContent(int resId){
        text_content.setText(resId);
    }

    /**
     * Only swaps the content text's right drawable between ic_more and ic_more_white. No super
     * call is made, so this override does not change the framework's enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if(enabled){
            MmsUtils.setRightDrawableRes(text_content, R.drawable.ic_more);
        }else{
            MmsUtils.setRightDrawableRes(text_content, R.drawable.ic_more_white);
        }
    }

    public void showLine(boolean show){
        viewLine.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * With fill, the title takes the container's left padding, or item_padding_start when that is
     * 0, and the container's left padding becomes 0. Without fill, the container takes
     * item_padding_start and the title's left padding is cleared. After one fill call the
     * container padding is 0, so a second fill call falls back to item_padding_start even if XML
     * set a larger padding.
     */
    public void setLineFill(boolean isFill){
        int start_padding = MmsUtils.getDimension(R.dimen.item_padding_start);
        if(isFill){
            int padding = this.getPaddingLeft() > 0 ? this.getPaddingLeft() : start_padding;
            text_title.setPadding(padding, text_title.getPaddingTop(), text_title.getPaddingRight(), text_title.getPaddingBottom());
            setPadding(0, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
        }else{
            setPadding(start_padding, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
            text_title.setPadding(0, text_title.getPaddingTop(), text_title.getPaddingRight(), text_title.getPaddingBottom());
        }
    }

    /**
     * Passing false clears the right drawable entirely, which also removes an arrow set by
     * setEnabled.
     */
    public void setShowArrow(boolean isShow){
        if(text_content != null){
            Drawable drawable = isShow ? MmsUtils.getDrawable(R.drawable.ic_more) : null;
            MmsUtils.setRightDrawable(text_content, drawable);
        }
    }

    public void setLineVis(boolean visible){
        if(viewLine != null){
            viewLine.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
