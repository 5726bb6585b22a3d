/*
 * Binds an incoming image message row on top of ImgInHolder. A bind fills in the content through
 * the parent and hides the checkbox. Outside select mode, taps on the ProgressImageView go to
 * InImgClickListener, which posts 610007. A long press on the image posts 610012 with the adapter
 * position and the view.
 */
package cn.com.valvirio.mms.message.holder;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.ImgInHolder;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.widget.ProgressImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.item_msg_in_img)
public class MsgInImgHolder extends ImgInHolder {
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;
    @ViewInject(R.id.img_content)
    private ProgressImageView imageContent;
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;

    public MsgInImgHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor c) {
        super.bindContent(c);
        checkBox.setVisibility(View.GONE);
        // The root listener is cleared on every bind so that nothing carries over from an earlier
        // use of this holder.
        rootView.setOnClickListener(null);
        // In select mode the image has no click listener and sends nothing on a tap.
        if (cursor.isSelectMode()) {
            imageContent.setOnClickListener(null);
        } else {
            imageContent.setOnClickListener(new InImgClickListener(this));
        }
        showTime();
    }

    @Event(value = R.id.img_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View v) {
        EventSender.send(610012, getAdapterPosition(), v);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
