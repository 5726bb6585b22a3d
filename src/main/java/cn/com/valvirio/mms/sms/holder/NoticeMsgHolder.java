/*
 * Binds a notice-message conversation. After the common binding, it replaces the name and avatar
 * with data from a NoticeMsgBean looked up by the thread's mobiles. Its row and delete taps send
 * event codes that differ from the other holders.
 */
package cn.com.valvirio.mms.sms.holder;

import android.database.Cursor;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.entity.NoticeMsgBean;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 通知消息 ViewHolder
 */
@ContentView(R.layout.item_mms_sms)
public class NoticeMsgHolder extends ConversationHolder {

    public NoticeMsgHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        super.onBindCursor(cursor);
        ConversationCursor2 cursor2 = (ConversationCursor2) cursor;
        // The bean is used without a check, so getNoticeBeanByPhone must return a non-null bean
        // for these mobiles.
        NoticeMsgBean msgBean = ContactsDao.getNoticeBeanByPhone(cursor2.getMobiles());
        nameView.setText(msgBean.showName(x.app()));
        // The avatar always comes from the bean's resource ID, never from a URI.
        com.android.ex.photo.util.ImageLoader.loadNoticeImage(msgBean.getHeadResId(), com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView);
    }

    @Event(value = R.id.row_content)
    private void onItemClick(View view) {
        // The event carries the adapter position, which can be -1 if the holder has been unbound.
        EventSender.send(600040, getAdapterPosition());
    }

    @Event(value = R.id.tv_delete)
    private void onDeleteClick(View view) {
        EventSender.send(600041, getAdapterPosition());
    }
}
