/*
 * Binds one circle in the circle list and routes its taps. The holder's tag gives a role type,
 * defaulting to 0, that decides whether the row can be dragged and which EventSender event a row
 * tap posts. The view type (1 or 4) decides the creator text, the slide-out button label and, for
 * view type 1, whether a room checkbox shows. Group id, name, mobile and position are cached at
 * bind for the click handlers, and the new-comment count is read from CircleCommentDao on every
 * bind.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dao.CircleCommentDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.CircleCommentDto;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.SlideLayout;

import com.android.ex.photo.util.ImageLoader;

import java.text.ParseException;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_circle)
public class CircleItemHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_circle_pic)
    private ImageView picView;

    @ViewInject(R.id.txt_circle_name)
    private TextView nameView;

    @ViewInject(R.id.txt_circle_create_name)
    private TextView createNameView;

    @ViewInject(R.id.txt_circle_date)
    private TextView dateView;

    @ViewInject(R.id.txt_msg_count)
    private TextView msgCountView;

    @ViewInject(R.id.text_circle_del)
    private TextView deleteView;

    @ViewInject(R.id.sl_slide)
    private SlideLayout slideLayout;

    @ViewInject(R.id.line)
    private View lineView;

    @ViewInject(R.id.iv_next)
    private ImageView nextView;

    @ViewInject(R.id.cb_circle_room)
    private CheckBox roomCheckBox;

    private String groupId;
    private String groupName;
    private String mobile;
    private int position;
    /**
     * Taken from the tag at bind: 0 when the tag is null, otherwise the tag unboxed as an int.
     * Only the values 0 through 4 produce a tap event.
     */
    private int roleType;
    private boolean pending;

    public CircleItemHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        Object tag = getTag();
        roleType = tag == null ? 0 : (int) tag;
        // Closes the slide layout on every bind, so a row recycled while swiped open does not show
        // the previous circle's button. A fresh slide listener is attached right after.
        slideLayout.setOpen(false, false);
        slideLayout.setOnSlideListener(new CircleSlideListener(this));
        CircleListDto dto = (CircleListDto) item;
        groupId = dto.getGroupId();
        groupName = dto.getName();
        mobile = dto.getMobile();
        this.position = position;
        ImageLoader.loadImageWithResPlaceholder(dto.getPic(), ImageLoader.SIZE_50, picView,
                R.drawable.circle_head_circle);
        nameView.setText(dto.getName());
        String dateTime;
        try {
            dateTime = DateUtils.convertDateFormat(dto.getDate(), "yyyy-MM-dd");
            dateView.setText(MmsUtils.getString(R.string.circle_create_date, dateTime));
        } catch (ParseException e) {
            LogUtil.e("", e);
        }

        List<CircleCommentDto> dtoList = CircleCommentDao.getCircleNewComment(groupId);
        // A null list leaves the badge as it was and an empty list hides it; otherwise the size is
        // shown, so 3 new comments show "3".
        if (dtoList != null) {
            int count = dtoList.size();
            if (count == 0) {
                msgCountView.setVisibility(View.GONE);
            } else {
                msgCountView.setVisibility(View.VISIBLE);
                msgCountView.setText(String.valueOf(count));
            }
        }

        // Hidden by default, so only view type 1 with role 3 or 4 ever shows it, checked according
        // to dto.isChecked.
        roomCheckBox.setVisibility(View.GONE);
        int viewType = getItemViewType();
        // Other view types leave the creator text and the button label as they were.
        switch (viewType) {
            case 1:
                createNameView.setText(MmsUtils.getString(R.string.circle_create_people_me));
                deleteView.setText(R.string.dissolve);
                if (3 == roleType || 4 == roleType) {
                    roomCheckBox.setVisibility(View.VISIBLE);
                    roomCheckBox.setChecked(dto.isChecked());
                } else {
                    roomCheckBox.setVisibility(View.GONE);
                }
                break;
            case 4:
                // The creator name falls back to the raw mobile when there is no matching contact.
                ContactsDto contactsDto = ContactsDao.getByNumber(dto.getMobile());
                String name = null == contactsDto ? dto.getMobile() : contactsDto.getContactName();
                createNameView.setText(MmsUtils.getString(R.string.circle_create_people_name,
                        name));
                deleteView.setText(R.string.exit);
                break;
        }
    }

    @Override
    public boolean isDraggable() {
        // Only role 0 rows can be dragged.
        return roleType == 0;
    }

    @Event(2131362381)
    private void onItemClick(View v) {
        //有隐藏删除按钮 先关闭
        if (slideLayout.isOpen()) {
            slideLayout.close();
        }
        // Roles 0 to 4 each post a different event code with the same four values; other roles
        // post nothing.
        switch (roleType) {
            case 0:
                EventSender.send(400096, groupId, groupName, mobile,
                        position);
                break;
            case 1:
                EventSender.send(400094, groupId, groupName,
                        mobile, position);
                break;
            case 2:
                EventSender.send(400095, groupId, groupName, mobile, position);
                break;
            case 3:
                EventSender.send(400125, groupId,
                        groupName, mobile, position);
                break;
            case 4:
                EventSender.send(400126, groupId, groupName,
                        mobile, position);
                break;
        }

    }

    @Event(R.id.text_circle_del)
    private void onDeleteClick(View v) {
        // Posts only the position saved at the last bind.
        EventSender.send(400106, position);
    }


}
