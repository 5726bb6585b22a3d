/*
 * Builds a title row with a divider from layout_item_more, using xml_selector_item_click_bg as its
 * background. The constructor reads ItemMoreView styled attributes for the title text, divider
 * visibility and start inset. The setters later change only the title and the divider.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.MmsUtils;

public class ItemMoreView extends FrameLayout{

    private TextView text_title;
    private View view_line;

    public ItemMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_item_more, this, true);
        text_title = (TextView) findViewById(R.id.text_title);
        view_line = findViewById(R.id.view_line);
        setMinimumHeight(MmsUtils.getDimension(R.dimen.item_height));
        setBackgroundResource(R.drawable.xml_selector_item_click_bg);

        TypedArray t = context.obtainStyledAttributes(attrs, cn.com.valvirio.mms.R.styleable.ItemMoreView);
        if(t == null){
            return;
        }
        String text = t.getString(2);
        if(!TextUtils.isEmpty(text)){
            text_title.setText(text);
        }
        // Attribute index 1 defaults to true, so the divider shows unless the XML hides it. Hiding
        // means GONE, which frees its space.
        view_line.setVisibility(t.getBoolean(1, true) ? View.VISIBLE : View.GONE);

        int start_padding = MmsUtils.getDimension(R.dimen.item_padding_start);
        // With index 0 set, the title gets the container's left padding, or item_padding_start
        // when that is 0, e.g. 0 padding gives a title inset of item_padding_start. Otherwise the
        // container's left padding is replaced by item_padding_start.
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

    /**
     * Expects a View visibility constant and passes it straight through.
     */
    public void setLineVisibility(int visibility){
        view_line.setVisibility(visibility);
    }
}
