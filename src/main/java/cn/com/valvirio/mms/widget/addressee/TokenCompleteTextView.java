package cn.com.valvirio.mms.widget.addressee;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Input that shows picked objects as views (tokens) inside the text. The text is the prefix, then
 * one separator character per token covered by its span, then what is being typed. Typed text
 * becomes a token through defaultObject when a separator or Enter is typed or the view loses
 * focus; a suggestion picked from the drop-down becomes a token as it is. With collapse allowed,
 * an unfocused view keeps the tokens of its first line and counts the others in a CountSpan.
 */
public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    /**
     * What a tap on a token does. Customer: the first tap selects the token, a tap on the selected
     * token removes it.
     */
    public enum TokenClickStyle {
        None, Customer
    }

    private static final String TOKEN_TEXT = ",";
    private static final char[] SEPARATORS = {',', ';'};

    private final CharacterTokenizer separatorTokenizer = new CharacterTokenizer(SEPARATORS);
    private final ArrayList<TokenImageSpan> hiddenSpans = new ArrayList<>();
    private CountSpan countSpan;
    private String prefix = "";
    private boolean allowDuplicates = true;
    private boolean allowCollapse;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    /**
     * Set while this class changes the text itself, so the watcher and the prefix guard let it be.
     */
    private boolean editing;
    private Object selectedObject;

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new PrefixTokenizer());
        setFilters(new InputFilter[]{new PrefixGuard()});
        addTextChangedListener(new PendingTextWatcher());
    }

    /**
     * The view drawn for obj inside the text.
     */
    protected abstract View getViewForObject(T obj);

    /**
     * The object for typed text, or null to drop the text.
     */
    protected abstract T defaultObject(String completionText);

    public String getPrefix() {
        return prefix;
    }

    /**
     * Shows text before the tokens; it cannot be edited.
     */
    public void setPrefix(String prefix) {
        editing = true;
        getText().replace(0, this.prefix.length(), prefix);
        editing = false;
        this.prefix = prefix;
    }

    public void allowDuplicates(boolean allow) {
        this.allowDuplicates = allow;
    }

    public void allowCollapse(boolean allow) {
        this.allowCollapse = allow;
    }

    public void setTokenClickStyle(TokenClickStyle style) {
        this.tokenClickStyle = style;
    }

    /**
     * All tokens in order, the collapsed ones included.
     */
    public ArrayList<T> getObjects() {
        ArrayList<T> objects = new ArrayList<>();
        for (TokenImageSpan span : visibleSpans()) {
            objects.add(span.token);
        }
        for (TokenImageSpan span : hiddenSpans) {
            objects.add(span.token);
        }
        return objects;
    }

    /**
     * Adds obj as the last token. A duplicate, when duplicates are not allowed, or an object for
     * which buildSpanForObject gives no span is ignored.
     */
    public void addObject(T obj) {
        if (obj == null || (!allowDuplicates && getObjects().contains(obj))) {
            return;
        }
        TokenImageSpan span = buildSpanForObject(obj);
        if (span == null) {
            return;
        }
        expand();
        Editable text = getText();
        int at = pendingStart();
        editing = true;
        text.insert(at, TOKEN_TEXT);
        text.setSpan(span, at, at + TOKEN_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editing = false;
    }

    public void removeObject(T obj) {
        for (int i = 0; i < hiddenSpans.size(); i++) {
            if (hiddenSpans.get(i).token.equals(obj)) {
                hiddenSpans.remove(i);
                updateCount();
                return;
            }
        }
        Editable text = getText();
        for (TokenImageSpan span : visibleSpans()) {
            if (span.token.equals(obj)) {
                removeSpanText(text, span);
                return;
            }
        }
    }

    /**
     * Removes every token and the typed text; the prefix stays.
     */
    public void clear() {
        hiddenSpans.clear();
        countSpan = null;
        Editable text = getText();
        editing = true;
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            if (span instanceof TokenCompleteTextView.TokenImageSpan || span instanceof CountSpan) {
                text.removeSpan(span);
            }
        }
        text.delete(prefix.length(), text.length());
        editing = false;
    }

    /**
     * The span for obj, or null when obj is null.
     */
    protected TokenImageSpan buildSpanForObject(T obj) {
        if (obj == null) {
            return null;
        }
        return new TokenImageSpan(getViewForObject(obj), obj, maxTokenWidth());
    }

    private int maxTokenWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    @SuppressWarnings("unchecked")
    private TokenImageSpan[] visibleSpans() {
        final Editable text = getText();
        TokenImageSpan[] spans = text.getSpans(0, text.length(), TokenImageSpan.class);
        Arrays.sort(spans, new Comparator<TokenImageSpan>() {
            @Override
            public int compare(TokenImageSpan a, TokenImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return spans;
    }

    /**
     * Where typed text begins: after the last token or count, else after the prefix.
     */
    private int pendingStart() {
        Editable text = getText();
        int start = prefix.length();
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            if (span instanceof TokenCompleteTextView.TokenImageSpan || span instanceof CountSpan) {
                start = Math.max(start, text.getSpanEnd(span));
            }
        }
        return start;
    }

    private void removeSpanText(Editable text, Object span) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        editing = true;
        text.removeSpan(span);
        if (start >= 0 && end > start) {
            text.delete(start, end);
        }
        editing = false;
    }

    /**
     * Turns typed text into tokens: all of it, or only up to the last separator typed.
     */
    private void handlePending(boolean all) {
        Editable text = getText();
        int start = pendingStart();
        String pending = text.subSequence(start, text.length()).toString();
        int cut = all ? pending.length()
                : Math.max(pending.lastIndexOf(SEPARATORS[0]), pending.lastIndexOf(SEPARATORS[1])) + 1;
        if (cut <= 0) {
            return;
        }
        editing = true;
        text.delete(start, start + cut);
        editing = false;
        for (String part : pending.substring(0, cut).split("[,;]")) {
            part = part.trim();
            if (!part.isEmpty()) {
                addObject(defaultObject(part));
            }
        }
    }

    /**
     * Keeps the tokens that start on the first line and replaces the others with a count.
     */
    private void collapse() {
        Layout layout = getLayout();
        TokenImageSpan[] spans = visibleSpans();
        if (layout == null || layout.getLineCount() <= 1 || spans.length <= 1) {
            return;
        }
        Editable text = getText();
        int lineEnd = layout.getLineEnd(0);
        int first = 1;
        while (first < spans.length && text.getSpanEnd(spans[first]) <= lineEnd) {
            first++;
        }
        if (first >= spans.length) {
            return;
        }
        for (int i = first; i < spans.length; i++) {
            hiddenSpans.add(spans[i]);
            removeSpanText(text, spans[i]);
        }
        countSpan = new CountSpan(hiddenSpans.size(), getContext(), getCurrentTextColor(),
                (int) getTextSize(), maxTokenWidth());
        int at = pendingStart();
        editing = true;
        text.insert(at, countSpan.text);
        text.setSpan(countSpan, at, at + countSpan.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editing = false;
    }

    /**
     * Puts the collapsed tokens back in place of the count.
     */
    private void expand() {
        if (countSpan == null && hiddenSpans.isEmpty()) {
            return;
        }
        Editable text = getText();
        if (countSpan != null) {
            removeSpanText(text, countSpan);
            countSpan = null;
        }
        editing = true;
        for (TokenImageSpan span : hiddenSpans) {
            int at = pendingStart();
            text.insert(at, TOKEN_TEXT);
            text.setSpan(span, at, at + TOKEN_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        editing = false;
        hiddenSpans.clear();
    }

    private void updateCount() {
        if (countSpan == null) {
            return;
        }
        if (hiddenSpans.isEmpty()) {
            removeSpanText(getText(), countSpan);
            countSpan = null;
        } else {
            countSpan.setCount(hiddenSpans.size());
            invalidate();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            expand();
            setSelection(getText().length());
        } else {
            handlePending(true);
            if (allowCollapse) {
                collapse();
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Called by TextView's constructor too, before prefix is set.
        if (prefix != null && selStart >= 0 && selStart < prefix.length() && prefix.length() <= getText().length()) {
            setSelection(prefix.length(), Math.max(prefix.length(), selEnd));
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (!isPopupShowing()) {
                handlePending(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (tokenClickStyle == TokenClickStyle.Customer && event.getActionMasked() == MotionEvent.ACTION_UP) {
            TokenImageSpan span = spanAt(event.getX(), event.getY());
            if (span != null) {
                span.onClick();
                handled = true;
            }
        }
        return handled;
    }

    private TokenImageSpan spanAt(float x, float y) {
        Layout layout = getLayout();
        if (layout == null) {
            return null;
        }
        float textX = x - getTotalPaddingLeft() + getScrollX();
        int textY = (int) (y - getTotalPaddingTop() + getScrollY());
        int line = layout.getLineForVertical(textY);
        Editable text = getText();
        for (TokenImageSpan span : visibleSpans()) {
            int start = text.getSpanStart(span);
            if (layout.getLineForOffset(start) != line) {
                continue;
            }
            float left = layout.getPrimaryHorizontal(start);
            float right = left + span.getView().getWidth();
            if (textX >= left && textX < right) {
                return span;
            }
        }
        return null;
    }

    /**
     * A picked suggestion is kept here and added as a token in replaceText.
     */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        selectedObject = selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void replaceText(CharSequence text) {
        clearComposingText();
        Editable editable = getText();
        int start = pendingStart();
        editing = true;
        editable.delete(start, editable.length());
        editing = false;
        Object picked = selectedObject;
        selectedObject = null;
        if (picked != null) {
            addObject((T) picked);
        }
    }

    /**
     * Token view inside the text, carrying its object.
     */
    public class TokenImageSpan extends ViewSpan {
        private final T token;

        public TokenImageSpan(View view, T token, int maxWidth) {
            super(view, maxWidth);
            this.token = token;
        }

        public T getToken() {
            return token;
        }

        View getView() {
            return view;
        }

        void onClick() {
            if (tokenClickStyle != TokenClickStyle.Customer) {
                return;
            }
            if (view.isSelected()) {
                removeSpanText(getText(), this);
                return;
            }
            for (TokenImageSpan span : visibleSpans()) {
                span.view.setSelected(span == this);
            }
            invalidate();
        }
    }

    /**
     * Separator tokenizer that never reaches into the prefix.
     */
    private class PrefixTokenizer implements Tokenizer {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            return Math.max(separatorTokenizer.findTokenStart(text, cursor), Math.min(prefix.length(), cursor));
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            return separatorTokenizer.findTokenEnd(text, cursor);
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return separatorTokenizer.terminateToken(text);
        }
    }

    /**
     * Refuses user edits inside the prefix. Setting the whole text (an empty dest) passes.
     */
    private class PrefixGuard implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (editing || prefix == null || dstart >= prefix.length() || dest.length() == 0) {
                return null;
            }
            return dest.subSequence(dstart, dend);
        }
    }

    /**
     * Turns typed text ending in a separator into tokens.
     */
    private class PendingTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!editing) {
                handlePending(false);
            }
        }
    }
}
