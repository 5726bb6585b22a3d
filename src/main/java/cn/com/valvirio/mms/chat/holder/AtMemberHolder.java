/*
 * Binds one group member row in the @-mention list. setItem fills the name and avatar from a
 * ChatMemberDto and shows a checkbox only when the holder's GroupEditParams tag marks the list as
 * editable. A click either toggles this row's selection or reports the member at once, depending
 * on that flag. setItem must run before any click, because the click handler reads the member and
 * editable values that setItem stores.
 */
package cn.com.valvirio.mms.chat.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.entity.GroupEditParams;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_at_content)
public class AtMemberHolder extends AdapterViewHolder {

    @ViewInject(R.id.at_content_root_view)
    private LinearLayout rootView;
    @ViewInject(R.id.text_member_name)
    private TextView memberName;
    @ViewInject(R.id.cb_at_member)
    private CheckBox checkBox;
    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;
    /**
     * Protected so the title subclass can read the bound member once the base binding has run.
     */
    protected ChatMemberDto member;
    private boolean editable;
    /**
     * Per-holder state that setItem resets to false on every bind, so a recycled row never keeps
     * the previous member's tick.
     */
    private boolean selected = false;

    public AtMemberHolder(View itemView) {
        super(itemView);
    }

    @Override
    public < T extends ListItem> void setItem(int position, T item) {
        member = (ChatMemberDto) item;
        String nickname = member.getMemberName();
        String phone = String.valueOf(member.getMemberPhone());
        String headerId = member.getHeaderId();
        String displayName = UserSession.resolveContactName(phone, nickname);
        memberName.setText(displayName);
        ImageLoader.loadImage(headerId, ImageLoader.SIZE_35, avatarView, phone);

        // The checkbox is shown only in editable mode; otherwise it is GONE and takes no space.
        editable = ((GroupEditParams) getTag()).isEditor();
        int visibility = editable ? View.VISIBLE : View.GONE;
        this.checkBox.setVisibility(visibility);

        this.selected = false;
        this.checkBox.setChecked(false);
    }

    @Event(R.id.item_at_root_view)
    private void onItemClick(View view) {
        // When editable, flip the local flag, mirror it on the checkbox and send 200024 with the
        // new state and the member: the first click sends true, the second false. When not
        // editable, send 200025 with the member only.
        if (this.editable) {
            this.selected = !this.selected;
            checkBox.setChecked(this.selected);
            EventSender.send(200024, this.selected, member);
        } else {
            EventSender.send(200025, member);
        }
    }

}
