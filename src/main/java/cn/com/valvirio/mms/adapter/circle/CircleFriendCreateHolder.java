/*
 * Binds a CircleListDto for a circle created by someone else. It shows the picture with a
 * placeholder drawable, the circle name, the creator by contact name or raw mobile, the creation
 * date as yyyy-MM-dd, and an apply button whose text follows the dto status. The button's
 * CircleApplyClickListener writes status "3" back into the same dto and sets applyView's text
 * directly, which is why that field is package-private.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.android.ex.photo.util.ImageLoader;

import java.text.ParseException;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_circle_friend_create)
public class CircleFriendCreateHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_circle_pic)
    private ImageView picView;

    @ViewInject(R.id.txt_circle_name)
    private TextView nameView;

    @ViewInject(R.id.txt_circle_create_name)
    private TextView createNameView;

    @ViewInject(R.id.txt_circle_date)
    private TextView dateView;

    @ViewInject(R.id.txt_circle_apply)
    TextView applyView;

    public CircleFriendCreateHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        CircleListDto dto = (CircleListDto) item;
        ImageLoader.loadImageWithResPlaceholder(dto.getPic(), ImageLoader.SIZE_50, picView, R.drawable.circle_head_circle);
        nameView.setText(dto.getName());
        ContactsDto contactsDto = ContactsDao.getByNumber(dto.getMobile());
        // When the mobile has no contact row, the mobile itself is shown as the creator name.
        String name = null == contactsDto ? dto.getMobile() :
                contactsDto.getContactName();
        createNameView.setText(MmsUtils.getString(R.string.circle_create_people_name, name));
        String dateTime = null;
        // If the date cannot be parsed, the exception is printed and dateView keeps whatever text
        // it had.
        try {
            dateTime = DateUtils.convertDateFormat(dto.getDate(), "yyyy-MM-dd");
            dateView.setText(MmsUtils.getString(R.string.circle_create_date, dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String status = dto.getStatus();
        LogUtil.d("status = "+status);
        // Statuses "0" and "5" show circle_friend_apply and "3" shows circle_friend_reply; any
        // other status leaves the current button text unchanged.
        if ("0".equals(status) || "5".equals(status)) {
            applyView.setText(R.string.circle_friend_apply);

        } else if ("3".equals(status)) {
            applyView.setText(R.string.circle_friend_reply);
        }

        applyView.setOnClickListener(new CircleApplyClickListener(this, dto));
    }

    @Override
    public boolean isDraggable() {
        return false;
    }
}
