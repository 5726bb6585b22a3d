/*
 * Binds an ordinary SMS thread row from its contacts. After the base binding it sets the name to
 * the joined contact names. It then picks the avatar from the first contact in this order: a
 * built-in head resource, a local or remote head URI, or the default image keyed by the contact's
 * mobile.
 */
package cn.com.valvirio.mms.ui.sms;

import android.text.TextUtils;
import android.view.View;

import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.SmsThreadEntity;
import cn.com.valvirio.mms.helper.SmsDbHelper;

import com.android.ex.photo.util.ImageLoader;

import java.util.List;

public class SmsThreadContactHolder extends SmsThreadBaseHolder {

    public SmsThreadContactHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);

        final SmsThreadEntity smsThread = (SmsThreadEntity) item;
        List<ContactsDto> contactsList = smsThread.getAllContacts();
        // 设置联系人名称
        nameView.setText(SmsDbHelper.joinContactNames(contactsList));
        //设置头像
        ContactsDto contactsDto = null;
        String mobile = null;
        // Only the first contact drives the avatar. With a null or empty list, both contactsDto
        // and mobile stay null.
        if (contactsList != null && !contactsList.isEmpty()) {
            contactsDto = contactsList.get(0);
            mobile = contactsDto.getDisplayMobile();
        }
        if(contactsDto == null){
            ImageLoader.loadImage("", ImageLoader.SIZE_35, avatarView, mobile);
        }else if(contactsDto.getDefHeadRes() != -1){
            ImageLoader.loadNoticeImage(contactsDto.getDefHeadRes(), ImageLoader.SIZE_35, avatarView);
        }else{
            // The local URI wins when it is non-empty. For example, an empty local URI and a
            // non-empty head URI use the head URI.
            String url = TextUtils.isEmpty(contactsDto.getLocalHeadUri()) ? contactsDto.getHeadUri() : contactsDto.getLocalHeadUri();
            if(!TextUtils.isEmpty(url) && url.startsWith("content://")){
                ImageLoader.loadImageWithPlaceholderFade(url, ImageLoader.SIZE_35, avatarView, mobile);
            }else if(!TextUtils.isEmpty(url) && !url.startsWith("content://")){
                ImageLoader.loadImage(url, ImageLoader.SIZE_35, avatarView, mobile);
            }else{
                ImageLoader.loadImage("", ImageLoader.SIZE_35, avatarView, mobile);
            }
        }
    }
}
