/*
 * Binds one intercepted-SMS row from an InterceptSmsDto. It shows the address as the name, the
 * formatted date, and either the body or a snippet parsed from a JSON subject. The avatar is
 * loaded from the address alone. The DTO is kept in a field so the delete button can post its id.
 * Every row can be swiped, and the last row in the adapter hides its divider.
 */
package cn.com.valvirio.mms.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.InterceptSmsDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.textview.AutoColorTextView;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_intercept_item)
public class InterceptSmsViewHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_avatar)
    private ImageView avatar;
    @ViewInject(R.id.text_name)
    private AutoColorTextView nameText;
    @ViewInject(R.id.text_content)
    private AutoColorTextView contentText;
    @ViewInject(R.id.text_time)
    private TextView timeText;
    @ViewInject(R.id.row_content)
    private View rowContent;
    @ViewInject(R.id.lineView)
    private View divider;
    private InterceptSmsDto sms;

    public InterceptSmsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // Stored so onDel sends the id of the record last bound to this holder.
        sms = (InterceptSmsDto) item;
        nameText.setText(sms.getAddress());
        timeText.setText(DateUtils.formatChatTime(sms.getDate()));
        // The right drawable, 10dp right padding and white background are reset on every bind, so
        // nothing carries over from a recycled holder.
        MmsUtils.setRightDrawable(timeText, null);
        rowContent.setBackgroundColor(MmsUtils.getColor(R.color.white));
        timeText.setPadding(0, 0, DensityUtil.dip2px(10), 0);
        String content;
        String subject = sms.getSubject();
        // An empty subject means a plain message whose body is shown; otherwise the subject is
        // parsed as JSON into an MmsSmsEntity and its snippet replaces the body.
        if (TextUtils.isEmpty(subject))
            content = sms.getBody();
        else {
            MmsSmsEntity entity = new MmsSmsEntity();
            entity.fillByJson(subject);
            content = entity.getSnippet();
        }
        contentText.setText(content);
        // An empty URI is passed, so the avatar depends only on the address given as the last
        // argument.
        ImageLoader.loadImage("", ImageLoader.SIZE_35, avatar, sms.getAddress());
        //最后一个隐藏分割线
        if (position == getAdapter().getItemCount() - 1)
            divider.setVisibility(View.GONE);
        else
            divider.setVisibility(View.VISIBLE);
    }

    @Event(R.id.btn_del)
    private void onDel(View view) {
        // Sends the record id, not the adapter position.
        EventSender.send(500040, sms.getId());
    }

    /**
     * Always true, so every intercepted row can be swiped to reveal delete.
     */
    @Override
    public boolean isDraggable() {
        // 设置 false 禁用 drag 操作
        return true;
    }
}
