package cn.com.valvirio.mms.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Emoji checks for names: containsEmoji, and an input filter that drops typed emoji.
 */
public class EmojiFilter {

    public static final InputFilter INPUT_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return containsEmoji(source.subSequence(start, end).toString()) ? "" : null;
        }
    };

    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000 && codePoint <= 0x1FAFF       // pictographs, emoticons, symbols
                || codePoint >= 0x2600 && codePoint <= 0x27BF     // misc symbols, dingbats
                || codePoint >= 0x2B00 && codePoint <= 0x2BFF     // arrows and stars
                || codePoint == 0x200D || codePoint == 0xFE0F     // joiner, emoji presentation
                || codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;  // flags
    }
}
