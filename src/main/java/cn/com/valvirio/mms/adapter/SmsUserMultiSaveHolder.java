/*
 * Extends the single-number save row for a contact with several numbers. After the parent binds
 * the number line and icons, this holder adds an avatar and a name, falling back to the number
 * when the name is empty. Taps on the next area or on the view with the numeric id send 600013
 * with the whole contact object.
 */
package cn.com.valvirio.mms.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 联系人添加视图，多个用户视图
 *
 */
@ContentView(R.layout.item_sms_user_multi_save)
public class SmsUserMultiSaveHolder extends SmsUserSaveHolder {

    @ViewInject(R.id.user_avatar)
    private ImageView avatarImage;
    @ViewInject(R.id.text_name)
    private TextView nameText;

    public SmsUserMultiSaveHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // Runs first because it assigns contact, which every following line reads.
        super.setItem(position, item);

        String headUri = contact.getHeadUri();
        String phone = contact.getDisplayMobile();
        // Only whether a local head URI exists decides between loadImage and loadImageWithPlaceholderFade; both calls get
        // getHeadUri.
        if(TextUtils.isEmpty(contact.getLocalHeadUri())){
            ImageLoader.loadImage(headUri, ImageLoader.SIZE_35, avatarImage, phone);
        }else{
            ImageLoader.loadImageWithPlaceholderFade(headUri, ImageLoader.SIZE_35, avatarImage, phone);
        }
        String contactName = contact.getContactName();
        // An empty or null name shows the display number instead, so the name line is blank only
        // when the number is too.
        if(TextUtils.isEmpty(contactName)){
            contactName = phone;
        }
        nameText.setText(contactName);
    }

    @Event(value = {R.id.layout_next, 2131362532})
    private void onClickNext(View view){
        EventSender.send(600013, contact);
    }

}
