/*
 * Splits the text of a multi-recipient input at any character in a given separator set, for
 * MultiAutoCompleteTextView. findTokenStart and findTokenEnd scan outward from the cursor to the
 * nearest separator. terminateToken appends a separator and a space after a chosen completion.
 */
package cn.com.valvirio.mms.widget.addressee;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

/**
 * @description：根据指定的字符分隔词
 */

public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    /**
     * Separator set. The order of the list matters only in terminateToken, which uses the first
     * entry, or the second when the first is a space.
     */
    ArrayList<Character> splitChar;

    CharacterTokenizer(char[] chars) {
        this.splitChar = new ArrayList<>(chars.length);
        for (char aChar : chars) {
            this.splitChar.add(aChar);
        }
    }

    /**
     *
     * @param cs 序列
     * @param cursor 当前光标
     * @return 返回当前光标的token的起始位置
     */
    @Override
    public int findTokenStart(CharSequence cs, int cursor) {

        int i = cursor;

        // Walks back to just after the previous separator, then skips leading spaces without
        // passing the cursor. Example: with ',' as the separator, text "a, bo" and cursor 5 gives
        // 3, the index of 'b'.
        while (i > 0 && !splitChar.contains(cs.charAt(i - 1))) {
            i--;
        }
        while (i < cursor && cs.charAt(i) == ' ') {
            i++;
        }
        return i;
    }

    /**
     *
     * @param cs 序列
     * @param cursor  当前光标
     * @return 返回token的结束位置
     */
    @Override
    public int findTokenEnd(CharSequence cs, int cursor) {
        int i = cursor;
        int len = cs.length();

        // Returns the index of the first separator at or after the cursor, checking the cursor
        // position itself first, or the text length if there is none.
        while (i < len) {
            if (splitChar.contains(cs.charAt(i))) {
               return i;
            } else {
                i++;
            }
        }

        return len;
    }

    /**
     * 添加完成后调用这个，给TextView添加上token标记，
     * @param text 需要返回添加某个标记后的新文本
     * @return 返回结果为原序列加上在指定位置添加标记后的新的文本序列
     */
    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        // Trailing spaces are ignored when deciding whether the text already ends in a separator.
        // If it does, the text is returned unchanged, spaces included.
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }
        if (i > 0 && splitChar.contains(text.charAt(i - 1)) ) {
            return text;
        } else {
            // A leading space is skipped as the terminator when another separator follows it, so
            // separators {' ', ','} give "name, ". A set holding only ' ' gives "name" followed by
            // two spaces.
            Character end = (splitChar.size() > 1 && splitChar.get(0) == ' ')?splitChar.get(1):splitChar.get(0);
            String origin = text.toString() + end + " ";
            // Spans from the original text are copied onto the new string at the same offsets,
            // which stay valid because characters are only appended.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(origin);
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                        Object.class, sp, 0);
                return sp;
            } else {
                return origin;
            }
        }
    }
}
