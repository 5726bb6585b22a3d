/*
 * Adds the name and avatar to the common conversation binding. The name joins the names of all the
 * thread's contacts, while the avatar comes only from the first contact. The avatar source is
 * tried in this order: a placeholder when there is no contact, then the contact's built-in
 * resource, then a content URI, then any other non-empty URI, and finally a placeholder.
 */
package cn.com.valvirio.mms.sms.holder;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.SmsDbHelper;

import java.util.List;

public class MultiContactHolder extends ConversationHolder {

    public MultiContactHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        super.onBindCursor(cursor);
        ConversationCursor2 cursor2 = (ConversationCursor2) cursor;

        List<ContactsDto> contactsDtos = cursor2.getContacts();
        String name = SmsDbHelper.joinContactNames(contactsDtos);
        nameView.setText(name);
        ContactsDto dto = null;
        String contactNumber = null;
        // A null list and an empty list are handled the same way: dto and contactNumber both stay
        // null.
        if (contactsDtos != null && !contactsDtos.isEmpty()) {
            dto = contactsDtos.get(0);
            contactNumber = dto.getDisplayMobile();
        }
        if (dto == null) {
            // With no contact, the loader gets an empty URI and a null number.
            com.android.ex.photo.util.ImageLoader.loadImage("", com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, contactNumber);
        } else if (dto.getDefHeadRes() != -1) {
            com.android.ex.photo.util.ImageLoader.loadNoticeImage(dto.getDefHeadRes(), com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView);
        } else {
            // The local URI is preferred. For example, an empty local URI with a non-empty head
            // URI falls back to getHeadUri().
            String headUri = TextUtils.isEmpty(dto.getLocalHeadUri()) ? dto.getHeadUri() : dto.getLocalHeadUri();
            if (!TextUtils.isEmpty(headUri) && headUri.startsWith("content://")) {
                com.android.ex.photo.util.ImageLoader.loadImageWithPlaceholderFade(headUri, com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, contactNumber);
            } else if (!TextUtils.isEmpty(headUri) && !headUri.startsWith("content://")) {
                com.android.ex.photo.util.ImageLoader.loadImage(headUri, com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, contactNumber);
            } else {
                // Both URIs are empty, so the placeholder path is used with the contact's number.
                com.android.ex.photo.util.ImageLoader.loadImage("", com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, contactNumber);
            }
        }
    }
}
