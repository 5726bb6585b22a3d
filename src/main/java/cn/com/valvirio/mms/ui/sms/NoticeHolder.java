/*
 * Binds a notice-type SMS thread row. The base holder first fills the content, time, edit state
 * and name colour. This class then replaces the name and avatar with those of the notice entry
 * looked up from the thread's mobiles. Taps on the row and on its delete control post event codes
 * 600040 and 600041 with the adapter position.
 */
package cn.com.valvirio.mms.ui.sms;

import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.entity.NoticeMsgBean;
import cn.com.valvirio.mms.entity.SmsThreadEntity;
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.item_mms_sms)
public class NoticeHolder extends SmsThreadBaseHolder{

    public NoticeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // The base binding must run first. It sets the name colour and reads the edit state, and
        // this method only overwrites the name text and the avatar.
        super.setItem(position, item);

        final SmsThreadEntity smsThread = (SmsThreadEntity) item;
        // The returned bean is used without a null check, so the lookup must yield a bean for
        // every thread bound by this holder.
        NoticeMsgBean noticeBean = ContactsDao.getNoticeBeanByPhone(smsThread.getAllMobiles());
        nameView.setText(noticeBean.showName(x.app()));
        ImageLoader.loadNoticeImage(noticeBean.getHeadResId(), ImageLoader.SIZE_35, avatarView);
    }

    @Event(value = R.id.row_content)
    private void onItemClick(View view) {
        EventSender.send(600040, getAdapterPosition());
    }

    @Event(value = R.id.tv_delete)
    private void onDeleteClick(View view) {
        EventSender.send(600041, getAdapterPosition());
    }

}
