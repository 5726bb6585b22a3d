/*
 * Static helpers for views: focus on and off, touch listeners over a view tree, screen size and
 * dp–pixel conversion, one-sided compound drawables on a TextView, password visibility, and side
 * margins on the activity content view. Each method acts at once on the view or context it is
 * given and keeps no state between calls. SoftInputUtils calls enableFocus and disableFocus before
 * showing or hiding the keyboard.
 */
package com.valvirio.vdk.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.activity.BaseActivity;

public class ViewUtils
{
    /**
     * 获取焦点
     */
    public static void enableFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // Focusability is set first because requestFocus does nothing on a view that cannot take
        // focus.
        view.requestFocus();
    }
    /**
     * 清除焦点
     * 相当于把控件点不可用
     */
    public static void disableFocus(View view) {
        // With both flags off, the view cannot take focus again, even by touch, until enableFocus
        // runs.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        view.clearFocus();
    }

    /**
     *
     * 递归为有点击监听的view设置触摸监听
     *
     * @param root 根View
     * @param onTouchListener 监听器
     */
    public static void setTouchListenerRecursive(View root, View.OnTouchListener onTouchListener) {

        // Only views that already have a click listener get the touch listener, but the children
        // of every container are still visited.
        if (root.hasOnClickListeners()) {
            root.setOnTouchListener(onTouchListener);
        }

        // Containers are walked depth-first, so every descendant in the tree is checked.
        if (ViewGroup.class.isAssignableFrom(root.getClass())) {

            ViewGroup viewGroup = (ViewGroup) root;

            int childCount = viewGroup.getChildCount();

            for (int i = 0; i < childCount; i++) {
                setTouchListenerRecursive(viewGroup.getChildAt(i), onTouchListener);
            }
        }
    }

    /**
     * 获取屏幕宽
     * @param context context
     * @return 屏幕宽度 像素
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     * @param context context
     * @return 屏幕高度 像素
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static float getDensity(Context context) {
        // density is the pixels-per-dp factor, 1.0 at 160 dpi.
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dpValue) {

        final float scale = getDensity(context);

        // Adding 0.5 before the int cast rounds positive values to nearest: 10dp at density 2.75
        // is 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = getDensity(context);

        // Same rounding: 29px at density 2 is 14.5 + 0.5 = 15 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 设置顶部的Drawable
     * 注意：会改变原始的Drawable的原始宽高
     *
     * @param topDrawableId topDrawableId
     */
    public static void setTopDrawable(TextView textView, @DrawableRes int topDrawableId) {
        // This call sets all four sides at once, and id 0 means no drawable, so any left, right or
        // bottom drawable is removed.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, topDrawableId, 0, 0);
    }

    /**
     * 设置顶部的Drawable
     * 注意：会改变原始的Drawable的原始宽高
     *
     * @param topDrawable topDrawable
     */
    public static void setTopDrawable(TextView textView, Drawable topDrawable) {
        // The null arguments clear whatever drawables the other three sides had.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
    }

    /**
     * 设置左边的Drawable
     * 注意：会改变原始的Drawable的原始宽高
     */
    public static void setLeftDrawable(TextView textView, Drawable leftDrawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
    }

    /**
     * 设置左边的Drawable
     * 注意：会改变原始的Drawable的原始宽高
     */
    public static void setLeftDrawable(TextView textView, @DrawableRes int leftDrawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
    }

    /**
     * 设置右边的Drawable
     * 注意：会改变原始的Drawable的原始宽高
     */
    public static void setRightDrawable(TextView textView, Drawable rightDrawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
    }

    /**
     * 设置右边的Drawable
     * 注意：会改变原始的Drawable的原始宽高
     */
    public static void setRightDrawable(TextView textView, @DrawableRes int rightDrawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0);
    }

    public static void setPasswordVisible(EditText editText, CheckBox visibleCheckBox) {
        // Reads the check box state once; later changes to it are not followed.
        setPasswordVisible(editText, visibleCheckBox.isChecked());
    }

    public static void setPasswordVisible(EditText editText, boolean passwordVisible) {
        if (passwordVisible) {     //如果选中，显示密码

            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // 设置光标
        editText.setSelection(editText.getText().length());
    }

    /**
     * 应用内容区边距
     */
    public static void applyContentMargin(BaseActivity activity) {
        View rootView = activity.findViewById(android.R.id.content);

        // The cast needs the content view's layout params to be LinearLayout.LayoutParams, or a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        // getDimension gives pixels as a float, truncated here to int, and the same value is used
        // for both side margins.
        layoutParams.leftMargin = layoutParams.rightMargin = (int) activity.getResources().getDimension(R.dimen.login_root_margin);
        // Setting the params back makes the view lay out again with the new margins.
        rootView.setLayoutParams(layoutParams);
    }
}
