/*
 * SpannableStringBuilder whose append overloads return this subclass type and do nothing when text
 * is null, instead of failing.
 */
package cn.com.valvirio.mms.widget.textview;

import android.text.SpannableStringBuilder;

public class SpannableStringBuilderAllVer extends SpannableStringBuilder {
	public SpannableStringBuilderAllVer() {
		super("");
	}
	
	public SpannableStringBuilderAllVer(CharSequence text) {
		super(text, 0, text.length());
	}
	
	public SpannableStringBuilderAllVer(CharSequence text, int start, int end) {
		super(text, start, end);
	}
	
	@Override
	public SpannableStringBuilderAllVer append(CharSequence text) {
		if(text == null) return this;
		int start = length();
		// Replacing the empty range at the end is an insert at the end. The cast holds because
		// SpannableStringBuilder.replace returns the builder itself.
		return (SpannableStringBuilderAllVer) replace(start, start, text, 0, text.length());
	}
	@Override
	public SpannableStringBuilderAllVer append(CharSequence text, Object what,
			int flags) {
		if(text == null) return this;
		int start = length();
		append(text);
		// start is read before appending, so the span covers only the newly added text, for
		// example [4,9) after appending five characters to four.
		setSpan(what, start, length(), flags);
		return this;
	}
}
