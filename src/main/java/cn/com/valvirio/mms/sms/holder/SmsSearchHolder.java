/*
 * Binds one SmsSearchEntity to a row of the search list; unlike the conversation holders, it
 * receives a list item rather than a cursor. The title is drawn with the typed search string
 * highlighted, and the preview shows send failure, draft or plain text. The avatar is resolved
 * from the mobile number: a notice bean's resource first, then the contact's head URI, then a
 * placeholder. A tap on the row sends an event with the adapter position.
 */
package cn.com.valvirio.mms.sms.holder;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.NoticeMsgBean;
import cn.com.valvirio.mms.entity.SmsSearchEntity;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.textview.AutoColorTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_mms_sms_search)
public class SmsSearchHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.text_name)
    private AutoColorTextView nameView;
    @ViewInject(R.id.text_content)
    private AutoColorTextView contentView;
    @ViewInject(R.id.text_time)
    private TextView timeView;
    @ViewInject(R.id.row_content)
    private RelativeLayout rowView;

    public SmsSearchHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // The cast throws ClassCastException if the adapter supplies any other ListItem type.
        SmsSearchEntity smsSearchEntity = (SmsSearchEntity) item;
        // The selector background is set on every bind, so pressed states come from the drawable
        // instead of a fixed color.
        rowView.setBackground(MmsUtils.getDrawable(R.drawable.xml_selector_item_select));
        //name高亮显示

        nameView.setSpecifiedTextsColor(smsSearchEntity.getSmsTitle(), smsSearchEntity.getInputStr(),ContextCompat.getColor(x.app(),R.color.blue));
        // getContent must not return null, because startsWith is called on it whenever there is no
        // send failure.
        String smsContent = smsSearchEntity.getContent();
        if (smsSearchEntity.isHasSendFail()) {
            contentView.setText(MmsUtils.getString(R.string.text_send_sms_fail));
            contentView.setTextColor(ContextCompat.getColor(x.app(), R.color.red));
        } else if (smsContent.startsWith(MmsUtils.getString(R.string.text_show_draft))) {
            String draft = MmsUtils.getString(R.string.text_show_draft);
            contentView.setTextColor(ContextCompat.getColor(x.app(), R.color.text_gray));
            // The whole content, prefix included, goes into the text_drag format. The red span
            // then covers the first draft.length() characters of the result.
            SpannableString spannableString = new SpannableString(MmsUtils.getString(R.string.text_drag, smsContent));
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(x.app(), R.color.red)), 0, draft.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            contentView.setText(spannableString);
        } else {
            contentView.setTextColor(ContextCompat.getColor(x.app(), R.color.text_gray));
            contentView.setText(smsContent);
        }

        // The date is formatted the same way as in the conversation list, so both lists show
        // matching times.
        String formatTime = DateUtils.formatChatTime(smsSearchEntity.getDate());
        timeView.setText(formatTime);

        final String number = smsSearchEntity.getMobile();
        // Notice numbers are checked first. This lookup may return null, and null sends the code
        // on to the contact lookup.
        NoticeMsgBean msgBean = ContactsDao.getNoticeBeanByPhoneContainNull(number);
        if (msgBean != null) {
            com.android.ex.photo.util.ImageLoader.loadNoticeImage(msgBean.getHeadResId(), com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView);
        } else {
            // A null dto means the number matches no contact, so a placeholder is loaded with the
            // number passed along.
            ContactsDto dto = ContactsDao.getDtoByNumber(number);
            if (dto == null) {
                com.android.ex.photo.util.ImageLoader.loadImage("", com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, number);
            } else {
                // A non-empty local URI wins over the head URI, the same precedence as
                // MultiContactHolder.
                String headUri = TextUtils.isEmpty(dto.getLocalHeadUri()) ? dto.getHeadUri() : dto.getLocalHeadUri();
                if (!TextUtils.isEmpty(headUri) && headUri.startsWith("content://")) {
                    com.android.ex.photo.util.ImageLoader.loadImageWithPlaceholderFade(headUri, com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, number);
                } else if (!TextUtils.isEmpty(headUri) && !headUri.startsWith("content://")) {
                    com.android.ex.photo.util.ImageLoader.loadImage(headUri, com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, number);
                } else {
                    com.android.ex.photo.util.ImageLoader.loadImage("", com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, number);
                }
            }

        }
    }

    @Event(value = R.id.row_content)
    private void onClickItem(View view) {
        // Only row taps are handled, since this holder has no delete handler.
        EventSender.send(600023,getAdapterPosition());
    }
}
