/*
 * Colours every case-insensitive, non-overlapping occurrence of a keyword in a string and shows
 * the result in this TextView. It finds matches in upper-cased copies of both strings, scanning
 * left to right. It then puts a colour span on the original text at the same offsets.
 */
package cn.com.valvirio.mms.widget.textview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoColorTextView extends TextView {

    public AutoColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Example: source "abcABC", keyword "bc". The upper-cased text is "ABCABC". The first search
     * finds index 1, so skipLen becomes 3. The remaining "ABC" gives 1+3=4, so skipLen becomes 6.
     * The remaining "" ends the loop, and spans cover [1,3) and [4,6).
     */
    public void setSpecifiedTextsColor(String sourceString, String keyword, int color) {
        String upperText = sourceString.toUpperCase();
        String keywordUpper = keyword.toUpperCase();
        List<Integer> indexList = new ArrayList<Integer>();
        int keyLen = keywordUpper.length();
        String remainingText = upperText;
        int skipLen;
        skipLen = 0;
        // An empty keyword would match at the same position forever
        while (keyLen > 0) {
            int tempIndex = remainingText.indexOf(keywordUpper);
            if (tempIndex > -1) {
                // indexOf works on the shortened remainingText, so adding skipLen turns the hit
                // into an offset in the full text.
                tempIndex = tempIndex + skipLen;
                indexList.add(tempIndex);
                // Moving past the whole match keeps matches from overlapping: "aaa" with keyword
                // "aa" gives only the match at 0.
                skipLen = tempIndex + keyLen;
                remainingText = upperText.substring(skipLen);
            } else {
                break;
            }

        }

        SpannableStringBuilder style = new SpannableStringBuilder(sourceString);
        for (int startIndex : indexList) {
            // Each match needs its own span object, because one span instance can be attached at
            // only one range of a Spannable.
            style.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + keyLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(style);
    }

}
