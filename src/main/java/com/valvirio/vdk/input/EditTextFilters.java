/*
 * Static helpers that add character and length filters to an EditText. Each add method copies the
 * field's current filters, appends one new filter and sets the whole array back, so existing
 * filters stay ahead of it. NameCharFilter rejects an entire insertion if any character falls
 * outside letters, digits, the CJK range in its pattern, underscore and hyphen. ByteLengthFilter
 * caps a weighted length in which chars from the blocks isCjkChar checks count 2 and all others
 * count 1. It cuts an insertion at the first char that would pass the cap.
 */
package com.valvirio.vdk.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 编辑框过滤器工具类
 */
public class EditTextFilters
{
    /**
     * Tests the Unicode block of a single UTF-16 char; the blocks include CJK punctuation,
     * halfwidth and fullwidth forms and general punctuation as well as ideographs.
     */
    public static boolean isCjkChar(char c ){
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock
                .CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || block == Character.UnicodeBlock
                .CJK_SYMBOLS_AND_PUNCTUATION || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    //名称校验过滤器 支持英文、数字、汉字、下划线、中横线
    private static class NameCharFilter implements InputFilter 
    {
        /**
         * Negated class: it matches any character that is not allowed, so one find is enough to
         * reject.
         */
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_\\-]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // One disallowed character empties the whole insertion; returning null keeps the input
            // as typed.
            if(pattern.matcher(source).find()) {
                return "";
            }
            return null;
        }
    }

    public static void addNameFilter(EditText editText) {
        List<InputFilter> filterList = getCurrentFilters(editText);

        filterList.add(new NameCharFilter());

        InputFilter[] filters = new InputFilter[filterList.size()];

        editText.setFilters(filterList.toArray(filters));
    }

    /**
     * 按字节长度进行过滤
     */
    private static class ByteLengthFilter implements InputFilter {

        /**
         * Limit in the weighted units of byteLength, not in chars.
         */
        private int maxLength;

        public ByteLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        // 汉字等全角字符按2计算，其余按1计算
        private int byteLength(CharSequence chars) {
            // Null or empty text counts as 0.
            int result = 0;
            if (chars != null && chars.length() > 0) {
                for (int i = 0; i < chars.length(); i++) {
                    if (isCjkChar(chars.charAt(i))) {
                        result += 2;
                    } else {
                        result += 1;
                    }
                }
            }
            return result;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The current text is measured without the span dstart..dend that this edit
            // replaces.
            int destLength = byteLength(dest) - byteLength(dest.subSequence(dstart, dend));
            // With no room left, the insertion is replaced by nothing.
            if (destLength >= maxLength) {
                return "";
            }
            int sourceLength = byteLength(source);

            // Trace with maxLength 5, destLength 3, start 0 and source "a" plus two CJK chars: the
            // running cost is 1 and then 3, which makes 6 at index 1, so only "a" is kept.
            if (sourceLength + destLength > maxLength) {
                int cutLength = 0;
                int resultEnd = 0;
                for (int i = 0; i < sourceLength; i++) {
                    if (isCjkChar(source.charAt(i))) {
                        cutLength += 2;
                    } else {
                        cutLength += 1;
                    }
                    if (destLength + cutLength > maxLength) {
                        resultEnd = i;
                        break;
                    }
                }
                return source.subSequence(start, resultEnd);
            }
            return null;
        }
    }

    public static void addByteLengthFilter(EditText editText, int maxLength) {
        List<InputFilter> filterList = getCurrentFilters(editText);

        filterList.add(new ByteLengthFilter(maxLength));

        InputFilter[] filters = new InputFilter[filterList.size()];

        editText.setFilters(filterList.toArray(filters));
    }

    /**
     * Returns a new mutable list of the field's filters with room for one more; a null array gives
     * an empty list.
     */
    public static List<InputFilter> getCurrentFilters(EditText editText) {
        InputFilter[] currentFilters = editText.getFilters();

        List<InputFilter> filterList;

        if (currentFilters == null) {
            filterList = new ArrayList<>(1);
        } else {
            filterList = new ArrayList<>(currentFilters.length + 1);
            filterList.addAll(Arrays.asList(currentFilters));
        }
        return filterList;
    }
}
