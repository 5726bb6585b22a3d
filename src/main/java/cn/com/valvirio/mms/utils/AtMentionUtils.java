/*
 * Builds and tracks @-mention chips in a message editor: insertMention replaces the final
 * character with a span that carries a chat member, and getMentionedMembers reads those members
 * back out of the text. A chip's label prefers the saved contact name, then the member name, then
 * the phone. A static list shared by all calls records the labels already inserted, so a repeated
 * label comes out empty. clearMentions resets that list.
 */
package cn.com.valvirio.mms.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.widget.AtViewSpan;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class AtMentionUtils {

    /**
     * Labels inserted since the last clearMentions, shared across all editors; a label is added
     * only if it is not already present.
     */
    private static List<String> mentionedNames = new ArrayList<>();

    private static SpannableString buildMentionSpanWithColor(TextView textView, ChatMemberDto chatMember, String color) {
        TextView atTextView = new TextView(textView.getContext());
        atTextView.setTextColor(MmsUtils.getColor(R.color.vmessage_usr_name_color));
        if (!StringUtils.isEmpty(color)) {
            atTextView.setTextColor(Color.parseColor(color));
        }
        // Label fallback: with member name "Ann" and phone 555 the label is "@Ann"; with no name
        // it is "@555"; a saved contact named "Annie" for 555 overrides both to "@Annie".
        String showNameStr = "@" + chatMember.getMemberName();
        if (TextUtils.isEmpty(chatMember.getMemberName())) {
            showNameStr = "@" + chatMember.getMemberPhone();
        }
        ContactsDto contactsDto = ContactsDao.getByNumber(String.valueOf(chatMember.getMemberPhone()));
        if (contactsDto != null && !TextUtils.isEmpty(contactsDto.getContactName())) {
            showNameStr = "@" + contactsDto.getContactName();
            // A label already in the list gets empty text, so the chip shows only its leading
            // space.
            if (isAlreadyMentioned("@" + contactsDto.getContactName())) {
                atTextView.setText("");
            } else {
                atTextView.setText(showNameStr);
                mentionedNames.add("@" + contactsDto.getContactName());
            }
        } else {
            if (isAlreadyMentioned(showNameStr)) {
                atTextView.setText("");
            } else {
                atTextView.setText(showNameStr);
                mentionedNames.add(showNameStr);
            }
        }
        // The span starts at index 1, so the leading space stays outside it and separates the chip
        // from the preceding text.
        SpannableString tagSpan = new SpannableString(" " + atTextView.getText().toString());
        AtViewSpan atViewSpan = new AtViewSpan(atTextView, textView.getWidth(), chatMember);
        tagSpan.setSpan(atViewSpan, 1, tagSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return tagSpan;
    }

    private static boolean isAlreadyMentioned(String nameStr) {
        if (TextUtils.isEmpty(nameStr)) {
            return false;
        }
        if (mentionedNames.size() <= 0) {
            return false;
        }
        for (String mentionedName : mentionedNames) {
            if (nameStr.equals(mentionedName)) {
                return true;
            }
        }
        return false;
    }

    public static void clearMentions() {
        if (mentionedNames.size() > 0) {
            mentionedNames.clear();
        }
    }

    private static SpannableString buildMentionSpan(TextView textView, ChatMemberDto chatMember) {
        return buildMentionSpanWithColor(textView, chatMember, null);
    }

    public static void insertMention(EditText editText, ChatMemberDto chatMember) {
        // Drops the final character before appending, so the editor text must be non-empty or the
        // delete range starts at -1.
        editText.getText().delete(editText.getText().length() - 1, editText.getText().length());
        editText.append(buildMentionSpan((TextView) editText, chatMember));
        editText.append(" ");
    }

    public static ArrayList<ChatMemberDto> getMentionedMembers(EditText smsEditText) {
        Editable text = smsEditText.getText();
        // Each AtViewSpan holds the member it was built for, so the list has one entry per span
        // still in the text, and is empty when none remain.
        AtViewSpan[] spans = text.getSpans(0, smsEditText.getText().length(), AtViewSpan.class);
        LogUtil.d("spans : " + spans + ", text : " + smsEditText.getText());
        ArrayList<ChatMemberDto> spanList = new ArrayList<>();
        if (spans != null && spans.length > 0) {
            for (AtViewSpan span : spans) {
                ChatMemberDto chatMember = (ChatMemberDto) span.getObj();
                spanList.add(chatMember);
            }
        }
        LogUtil.d("spanList : " + spanList);
        return spanList;
    }
}
