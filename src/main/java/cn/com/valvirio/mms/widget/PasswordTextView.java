/*
 * Keeps a plain-text value apart from whatever text the view shows. setTextContent replaces it,
 * marks the view selected when it is non-empty, and only then notifies the listener.
 * getTextContent returns the stored value.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class PasswordTextView extends AppCompatTextView {
	/**
	 * Starts empty, so getTextContent returns "" until something is set.
	 */
	private String content = "";
	
	public PasswordTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	private OnMyTextChangedListener mOnMyTextChangedListener;
	public interface OnMyTextChangedListener {
		void textChanged(String txt);
	}
	
	public void setOnMyTextChangedListener(OnMyTextChangedListener mOnMyTextChangedListener) {
		this.mOnMyTextChangedListener = mOnMyTextChangedListener;
	}

	
	/**
	 * Null or empty input clears the selected state and does not call the listener.
	 */
	public void setTextContent(String text){
		this.content = text;
		
		if(!TextUtils.isEmpty(content)){
			setSelected(true);
			if(mOnMyTextChangedListener!=null){
				mOnMyTextChangedListener.textChanged(content);
			}
		}else{
			setSelected(false);
		}
	}
	
	public String getTextContent(){
		return content;
	}
}
