/*
 * Builds a white row from layout_item_more_dot with a title and a small tip view. The constructor
 * reads ItemMoreDotView styled attributes once to set the title, the tip's visibility and where
 * the start inset goes. The setters afterwards change only the title and the tip.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.MmsUtils;

public class ItemMoreDotView extends RelativeLayout{

    private TextView text_title;
    private View view_tip;

    public ItemMoreDotView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_item_more_dot, this, true);
        text_title = (TextView) findViewById(R.id.text_title);
        view_tip = findViewById(R.id.view_tip);
        setMinimumHeight(MmsUtils.getDimension(R.dimen.item_height));
        setBackgroundResource(R.color.white);

        TypedArray t = context.obtainStyledAttributes(attrs, cn.com.valvirio.mms.R.styleable.ItemMoreDotView);
        if(t == null){
            return;
        }
        String title = t.getString(2);
        if(!TextUtils.isEmpty(title)){
            text_title.setText(title);
        }
        // Attribute index 1 defaults to false, so the tip stays hidden unless the XML turns it on.
        view_tip.setVisibility(t.getBoolean(1, false) ? View.VISIBLE : View.GONE);

        int start_padding = MmsUtils.getDimension(R.dimen.item_padding_start);
        // With attribute index 0 set, the inset goes on the title: its left padding becomes the
        // container's left padding, or item_padding_start when that is 0, and the container's
        // padding is left as it is. Otherwise the container's left padding is forced to
        // item_padding_start, replacing any XML value.
        if(t.getBoolean(0, false)){
            int padding = this.getPaddingLeft() > 0 ? this.getPaddingLeft() : start_padding;
            text_title.setPadding(padding, text_title.getPaddingTop(), text_title.getPaddingRight(), text_title.getPaddingBottom());
        }else{
            setPadding(start_padding, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
        }
        t.recycle();
    }

    public void setTitle(String title){
        text_title.setText(title);
    }

    public void setTitle(int resId){
        text_title.setText(resId);
    }

    public void setViewTipShow(boolean show){
        view_tip.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Takes a raw View visibility constant such as VISIBLE, INVISIBLE or GONE, unlike the boolean
     * overload, which never yields INVISIBLE.
     */
    public void setViewTipShow(int visibility){
        view_tip.setVisibility(visibility);
    }
}
