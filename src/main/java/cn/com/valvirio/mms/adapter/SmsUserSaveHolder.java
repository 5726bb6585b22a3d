/*
 * Binds one phone number of a contact being saved: its type label, the number in blue when isCur()
 * is true, and call, video-call and talk icons. The talk icon follows the video-call icon unless
 * the holder's tag is Boolean true. Each icon tap sends its own event code, carrying the number
 * for call, sms and video call and the whole contact for talk.
 */
package cn.com.valvirio.mms.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.ContactSync;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 联系人添加视图，单独用户视图
 *
 */
@ContentView(R.layout.item_sms_user_save)
public class SmsUserSaveHolder extends AdapterViewHolder {

    /**
     * Public and reassigned on each bind; SmsUserMultiSaveHolder reads it after calling this
     * setItem, and the click handlers read it later.
     */
    public ContactsDto contact;

    @ViewInject(R.id.text_tip_phone)
    private TextView tipPhoneText;
    @ViewInject(R.id.text_phone)
    private TextView phoneText;
    @ViewInject(R.id.img_v_call)
    private ImageView vCallIcon;
    @ViewInject(R.id.img_talk)
    private ImageView talkIcon;

    public SmsUserSaveHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        contact = (ContactsDto) item;
        // The label comes from ContactSync.phoneTypeLabel, using the application context rather
        // than the view's.
        tipPhoneText.setText(ContactSync.phoneTypeLabel(x.app(), contact.getNumberType()));
        phoneText.setText(contact.getDisplayMobile());

        int phoneColorId = contact.isCur() ? R.color.blue : R.color.text_black;
        phoneText.setTextColor(ContextCompat.getColor(x.app(), phoneColorId));

        int vCallVisibility = contact.isValvirioUser() ? View.VISIBLE : View.GONE;

        vCallIcon.setVisibility(vCallVisibility);
        // The talk icon starts with the same visibility as the video-call icon, visible only when
        // isValvirioUser() is true.
        int talkVisibility = vCallVisibility;
        //如果配置了，则不显示对讲图标，默认显示
        if(getTag() != null && (boolean) getTag()){
            // A null tag or Boolean false keeps the inherited visibility; only true hides the talk
            // icon, even when isValvirioUser() is true.
            talkVisibility = View.GONE;
        }
        talkIcon.setVisibility(talkVisibility);
    }

    @Event(value = R.id.img_phone)
    private void onClickCall(View view){
        EventSender.send(600014, contact.getDisplayMobile());
    }

    @Event(value = R.id.img_sms)
    private void onClickSms(View view){
        EventSender.send(600015, contact.getDisplayMobile());
    }

    @Event(value = R.id.img_v_call)
    private void onClickVCall(View view){
        // The icon is GONE when isValvirioUser() is false, so this fires only on rows where it is
        // true.
        EventSender.send(600016, contact.getDisplayMobile());
    }

    @Event(value = R.id.img_talk)
    private void onClickTalk(View view){
        EventSender.send(600017, contact);
    }


}
