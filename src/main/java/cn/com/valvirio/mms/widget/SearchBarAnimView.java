/*
 * Inflates a search bar layout into this frame, fills its text from XML attributes and switches
 * its look between enabled and disabled. The constructor reads a label and an enabled flag, uses a
 * string resource when the label is empty, and then passes the flag to setSearchEnabled, which
 * callers can also use later.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.MmsUtils;

/**
 * 搜索bar，未启用时显示不可用状态
 *
 */
public class SearchBarAnimView extends FrameLayout{
	private TextView text_search;
	/**
	 * Only this two-argument constructor exists, so the view must be created with an AttributeSet,
	 * as happens when it is inflated from XML.
	 */
	public SearchBarAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.layout_search_bar, this, true);
		text_search = (TextView) findViewById(R.id.text_search);
		this.setMinimumHeight(MmsUtils.getDimension(R.dimen.title_height));

		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SearchBarAnimView);
		if(t == null) return;

		// Attributes are read by index: index 1 holds the label and index 0 holds the enabled
		// flag, which defaults to true when unset.
		String text = t.getString(1);
		boolean searchDisnable = t.getBoolean(0, true);

		text_search.setText(TextUtils.isEmpty(text)?MmsUtils.getString(R.string.text_search, new Object[0]):text);
		setSearchEnabled(searchDisnable);
		t.recycle();
	}

	/**
	 * 设置搜索文字
	 * @param txt 文字内容
	 */
	public void setSearchText(String txt) {
		text_search.setText(txt);
	}

	/**
	 * 设置搜索文字
	 * @param resId 文字资源id
	 */
	public void setSearchText(int resId) {
		text_search.setText(resId);
	}

	/**
	 * 设置搜索bar是否可用，不可用时使用不可用状态的背景和文字颜色
	 * @param enable 是否可用
	 */
	public void setSearchEnabled(boolean enable) {
		// Both branches set the same frame background; only the text background and the text
		// colour differ.
		if(enable) {
			setBackgroundResource(R.color.bg_color_new);
			text_search.setBackground(MmsUtils.getDrawable(R.drawable.ic_search_bg));
			text_search.setTextColor(MmsUtils.getColor(R.color.search_enable_text));
		} else {
			setBackgroundResource(R.color.bg_color_new);
			text_search.setBackground(MmsUtils.getDrawable(R.drawable.ic_search_bg_dis));
			text_search.setTextColor(MmsUtils.getColor(R.color.search_dis_enable_text));
		}

		// setEnabled runs last, so the view's enabled state matches the look that was just
		// applied.
		setEnabled(enable);
	}
}
