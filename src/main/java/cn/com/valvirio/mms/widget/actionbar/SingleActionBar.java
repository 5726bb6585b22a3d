/*
 * Simple title bar with a left button, a title, a right button and a bottom divider line. The
 * constructor inflates a layout into this view and configures it from the SingleActionBar
 * styleable attributes, read by index. Each side button shows either text or an icon, with text
 * taking priority, and has its own visibility flag; the title and the line are set after the
 * buttons. After construction the public setters go through the base helpers, so left content puts
 * its icon on the left and right content on the right. Setting text clears that side's icon, and
 * setting an icon clears its text.
 */
package cn.com.valvirio.mms.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.DensityUtil;

/**
 * @description: 最简单的导航栏
 *               支持左右、线的显示属性设置
 *               中间title可设置颜色、名称
 *
 *             代码里动态设置左右按钮图标或者文字，需调用：setLeftText或者setLeftIcon等
 */

public class SingleActionBar extends BaseActionBarView {

    private TextView btn_left,btn_right,text_title;
    private View view_line;

    /**
     * Public ids of the two side buttons; these are the same ids the constructor looks up.
     */
    public static final int LEFT_ID = R.id.btn_left;
    public static final int RIGHT_ID = R.id.btn_right;
    /**
     * Ten dp in pixels, computed once when the class is loaded.
     */
    private static final int PADDING_VALUE = DensityUtil.dip2px(10);

    public SingleActionBar(@NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_mms_single_action_bar, this, true);

        btn_left = findViewById(LEFT_ID);
        btn_right = findViewById(RIGHT_ID);
        text_title = findViewById(R.id.text_title);
        view_line = findViewById(R.id.view_line);

        setBackgroundResource(R.color.title_bar_bg);
        setMinimumHeight(MmsUtils.getDimension(R.dimen.title_bar_height));

        //设置左，右显示图标资源
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleActionBar);
        // On a null array the constructor stops early, leaving the buttons and the line as the
        // layout defines them.
        if(a == null) {
            return;
        }
        //左按钮
        initButton(a,btn_left,1,0,2,R.drawable.selector_btn_title_back,true);
        //右按钮
        initButton(a,btn_right,4,3,5,R.drawable.selector_btn_title_add,false);
        //文字
        String title = a.getString(7);
        if(!TextUtils.isEmpty(title)) {
            text_title.setText(title);
        }
        //下横线
        final boolean lineVisible = a.getBoolean(6,false);
        view_line.setVisibility(lineVisible? VISIBLE:GONE);

        // Returns the TypedArray for reuse; it must not be read after this.
        a.recycle();
    }

    /**
     * Applies one side button's attributes. A non-empty text attribute wins and the icon attribute
     * is ignored. Otherwise the icon resource, or the given default, is loaded and shown. For
     * example, a left button with both text and an icon attribute shows only the text, with no
     * drawable. The visibility attribute defaults to true and can only hide the button here, never
     * force it visible.
     */
    private void initButton(TypedArray a, @NonNull TextView text, int tagText, int tagDrawableId, int tagVisible, int defaultDrawableId, boolean left) {
        if(a == null) {
            return;
        }
        //文字
        String t = a.getString(tagText);
        if(!TextUtils.isEmpty(t)) {
            if(left) {
                setLeftResource(t);
            }else {
                setRightResource(t);
            }
        }else {
            //图标
            int resId = a.getResourceId(tagDrawableId,defaultDrawableId);
            if(left) {
                setLeftResource(resId);
            }else {
                setRightResource(resId);
            }
        }
        final boolean visible = a.getBoolean(tagVisible,true);
        if(!visible) {
            text.setVisibility(GONE);
        }
    }

    public void setLeftResource(String textStr) {
        setLeftResource(textStr,null);
    }

    public void setLeftResource(int iconRes) {
        // Loads the drawable with the current theme so its theme attributes resolve. Null is
        // passed as the text, so any left text is cleared.
        setLeftResource(null,getResources().getDrawable(iconRes,getContext().getTheme()));
    }

    public void setLeftResource(Drawable icon) {
        setLeftResource(null,icon);
    }

    public void setLeftResource(String textStr, Drawable icon) {
        setLeftResource(btn_left,textStr,icon);
    }

    public void setRightResource(String textStr) {
        setRightResource(textStr,null);
    }

    public void setRightResource(int iconRes) {
        setRightResource(null,getResources().getDrawable(iconRes,getContext().getTheme()));
    }

    public void setRightResource(Drawable icon) {
        setRightResource(null,icon);
    }

    private void setRightResource(String textStr, Drawable icon) {
        setRightResource(btn_right,textStr,icon);
    }

    public void setLeftEnable(boolean enable) {
        setEnable(btn_left,enable);
    }

    public void setRightEnable(boolean enable) {
        setEnable(btn_right,enable);
    }

    public boolean isLeftEnable() {
        return isEnable(btn_left);
    }

    public boolean isRightEnable() {
        return isEnable(btn_right);
    }

    public void setLeftVisible(boolean visible) {
        setVisible(btn_left,visible);
    }

    public void setRightVisible(boolean visible) {
        setVisible(btn_right,visible);
    }

    public boolean isLeftVisible() {
        return isVisible(btn_left);
    }

    public boolean isRightVisible() {
        return isVisible(btn_right);
    }

    public void setLeftTextColor(@ColorInt int color) {
        setTextColor(btn_left,color);
    }

    public void setRightTextColor(@ColorInt int color) {
        setTextColor(btn_right,color);
    }

    public boolean isLineVisible() {
        return isVisible(view_line);
    }

    public void setLineVisible(boolean visible) {
        setVisible(view_line,visible);
    }

    public void setLineColor(@ColorInt int color) {
        view_line.setBackgroundColor(color);
    }

    /**
     * Takes a raw visibility constant, so INVISIBLE, which keeps the layout space, is possible
     * here, unlike with the boolean overload.
     */
    public void setLeftVisible(int visibility) {
        btn_left.setVisibility(visibility);
    }

    public void setRightVisible(int visibility) {
        btn_right.setVisibility(visibility);
    }

    public void setLineVisible(int visibility) {
        view_line.setVisibility(visibility);
    }

    public void setTitleText(int resId) {
        // Resource-id overload. An id that does not resolve throws Resources.NotFoundException
        // from TextView.setText.
        text_title.setText(resId);
    }

    public void setTitleColor(@ColorInt int color) {
        text_title.setTextColor(color);
    }

    public void setTitleText(String text) {
        text_title.setText(text);
    }

    public void setLeftText(@StringRes int resId) {
        // Resolved to a String first so it goes through setLeftResource, which also clears the
        // left icon.
        String text = getResources().getString(resId);
        setLeftResource(text);
    }

    public void setLeftText(String text) {
        setLeftResource(text);
    }

    /**
     * Replaces any left text with the icon.
     */
    public void setLeftIcon(@DrawableRes int resId) {
        setLeftResource(resId);
    }

    public void setRightText(@StringRes int resId) {
        String text = getResources().getString(resId);
        setRightResource(text);
    }

    public void setRightText(String text) {
        setRightResource(text);
    }

    public void setRightIcon(@DrawableRes int resId) {
        setRightResource(resId);
    }

}
