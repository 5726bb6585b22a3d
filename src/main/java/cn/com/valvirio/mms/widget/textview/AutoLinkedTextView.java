/*
 * Shows message text with URL-like substrings turned into clickable links that open a VIEW intent.
 * setUrlText passes the text to recognUrl. recognUrl keeps any range that already carries
 * ClickableSpans and scans only the text after it. It records each regex match in two parallel
 * lists: the matched text and its offsets. jointText then rebuilds the text with a URLClick span
 * on each kept match. Both lists are instance fields, cleared at the start of every recognUrl
 * call. isSend chooses the link colour.
 */
package cn.com.valvirio.mms.widget.textview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.utils.NetworkUtil;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.util.LogUtil;

public class AutoLinkedTextView extends TextView{

	/**
	 * The first alternative needs an http, https or ftp scheme, then a dotted host with a 2–6
	 * letter suffix or four dotted numbers, an optional port and a path. The second alternative is
	 * the same without the scheme and with a narrower path character set.
	 */
	private String pattern = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[\\w\\-\\\\.,@?^=%&amp;:/~\\+#]*)?|(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
	Matcher matcher;
	Pattern urlPattern = Pattern.compile(pattern);

	/**
	 * Every link span uses this flag, so text inserted at a link's edge does not join the link.
	 */
	int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

	/**
	 * Linking is on by default. setOpenRegionUrl(false) makes setUrlText show the text unchanged.
	 */
	private boolean needToRegionUrl = true;
	private boolean isSend;
	LinkedList<String> mStringList = new LinkedList<String>();
	LinkedList<UrlInfo> mUrlInfos = new LinkedList<UrlInfo>();


	public AutoLinkedTextView(Context context) {
		this(context, null);
	}

	public AutoLinkedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoLinkedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * LinkMovementMethod is what passes taps on to the ClickableSpans. It is installed only on the
	 * linking path, and the other path leaves the current movement method as it was.
	 */
	public void setUrlText(CharSequence str) {
		if (needToRegionUrl) {
			super.setText(recognUrl(str));
			this.setMovementMethod(LinkMovementMethod.getInstance());
		}else {
			super.setText(str);
		}

	}

	public boolean getIsNeedToRegionUrl(){
		return needToRegionUrl;
	}

	public void setOpenRegionUrl(boolean isOpenRegionUrl){
		needToRegionUrl = isOpenRegionUrl;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	/**
	 * Returns the rebuilt text. It also fills mStringList and mUrlInfos, which jointText reads
	 * straight after.
	 */
	private SpannableStringBuilderAllVer recognUrl(CharSequence charSequence) {
		mStringList.clear();
		mUrlInfos.clear();
		if (charSequence == null) charSequence = "";
		CharSequence otherText = null;		
		SpannableStringBuilderAllVer spannable = new SpannableStringBuilderAllVer(charSequence); 

		// The start is taken from the first span returned and the end from the last one. The text
		// between them becomes otherText, and only the text after the end is scanned.
		ClickableSpan[] spans = spannable.getSpans(0, charSequence.length(), ClickableSpan.class);
		if (spans.length > 0) {

			int end = 0;
			int nextBgColorStart = 0;
			for (int i = 0; i < spans.length; i++) {
				nextBgColorStart = spannable.getSpanStart(spans[0]);
				end = spannable.getSpanEnd(spans[i]);
			}

			// Text already carrying clickable spans is kept; only the rest is scanned for URLs
			CharSequence remainingText = charSequence.subSequence(end, charSequence.length());	
			otherText = charSequence.subSequence(nextBgColorStart, end);	
			charSequence = remainingText;
		}

		// Match offsets are relative to charSequence after the cut above, which is exactly the
		// text jointText slices.
		matcher = urlPattern.matcher(charSequence);
		while(matcher.find()){ 
			UrlInfo info = new UrlInfo();
			info.start=(matcher.start());
			info.end = (matcher.end());
			mStringList.add(matcher.group());
			mUrlInfos.add(info);
		}
		return  jointText(otherText,charSequence);
	}


	/**
	 * Output is otherText (if any) followed by the scanned text, with links spliced in. Example:
	 * "see a.com and b.org now" has matches [4,9) and [14,19). It is built as "see ", link
	 * "a.com", " and ", link "b.org", " now".
	 */
	private SpannableStringBuilderAllVer jointText(CharSequence otherText, CharSequence charSequence) {
		SpannableStringBuilderAllVer stringBuffer ;
		if(otherText !=null) {
			stringBuffer = new SpannableStringBuilderAllVer(otherText);
		}else {
			stringBuffer = new SpannableStringBuilderAllVer();
		}

		// Matches containing ".." are dropped from both lists at the same index, so the lists stay
		// parallel. i-- re-checks the element that shifted into slot i. The remaining offsets stay
		// valid because charSequence itself is not changed.
		for (int i = 0; i < mStringList.size(); i++) {
			String str = mStringList.get(i);
			if (str.contains("..")) {
				mStringList.remove(i);
				mUrlInfos.remove(i);
				i--;
			}
		}

		if( mStringList.size() > 0 ) {
			if( mStringList.size() == 1 ) {
				stringBuffer.append(charSequence.toString().substring(0,mUrlInfos.get(0).start));					
				String text = mStringList.get(0);
				stringBuffer.append(text,new URLClick(text), flag);
				stringBuffer.append(charSequence.toString().substring(mUrlInfos.get(0).end));
			}else {
				// Text before the first link is added once. Each link except the last is followed
				// by the gap up to the next match's start. The last link is followed by everything
				// after its end.
				for (int i = 0; i < mStringList.size(); i++) {
					if(i==0){
						stringBuffer.append(charSequence.toString().substring(0,mUrlInfos.get(0).start));
					}
					if(i==mStringList.size()-1){
						stringBuffer.append(mStringList.get(i),new URLClick(mStringList.get(i)), flag);
						stringBuffer.append(charSequence.toString().substring(mUrlInfos.get(i).end));						
					}
					if(i!=mStringList.size()-1){
						stringBuffer.append(mStringList.get(i),new URLClick(mStringList.get(i)), flag);						
						stringBuffer.append(charSequence.toString().substring(mUrlInfos.get(i).end,mUrlInfos.get(i+1).start));
					}
				}
				
			}
		}else {	
			stringBuffer.append(charSequence);
		}

		return stringBuffer;
	}
	
	class URLClick extends ClickableSpan {
		private String text;
		public URLClick(String text) {
			this.text = text;
		}

		@Override
		public void onClick(View widget) {
			if (TextUtils.isEmpty(text))
				return;
			if (!NetworkUtil.hasScheme(text)) {
				text = "http://" + text;
			}
			openLinkedUrl(widget,text);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super applies the standard link styling first. The colour is then replaced: white
			// for sent messages, green (0, 0x93, 0x01) otherwise.
			super.updateDrawState(ds);			
			if(isSend){
				ds.setColor(Color.WHITE);
			}else {
				ds.setColor(Color.rgb(0, 0x93, 0x01));
			}
		}


	}
	

	/**
	 * Any failure, for example when no activity can handle the VIEW intent, is logged and not
	 * rethrown.
	 */
	private void openLinkedUrl(View view,String url) {
		try {			
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);

			view.getContext().startActivity(intent);
		} catch (Exception e) {
			LogUtil.e("", e);
		}
	}

	/**
	 * Offsets come from Matcher.start() (inclusive) and Matcher.end() (exclusive) within the
	 * scanned text.
	 */
	class UrlInfo {
		public int start;
		public int end;
	}

}
