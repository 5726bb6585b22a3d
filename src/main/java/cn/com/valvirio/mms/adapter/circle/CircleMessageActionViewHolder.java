/*
 * Binds a CircleMessageDto for a message that still needs a decision. It shows the date and a
 * sentence built from the sender's resolved name, mobile and group name. The agree and refuse
 * texts get listeners that capture this holder and the bound message, so a tap acts on the item
 * from the latest bind. The "already handled" label is hidden.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.CircleMessageDto;
import cn.com.valvirio.mms.helper.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 带有处理的信息
 */
@ContentView(R.layout.layout_msg_untreated_item)
public class CircleMessageActionViewHolder extends AdapterViewHolder {
    @ViewInject(R.id.txt_name)
    private TextView nameText;  //信息文本内容

    @ViewInject(R.id.txt_date)
    private TextView dateText; //时间

    @ViewInject(R.id.txt_ok)
    private TextView okText;//同意

    @ViewInject(R.id.txt_refuse)
    private TextView refuseText;//拒绝

    @ViewInject(R.id.txt_had_ok)
    private TextView hadOkText;//已同意

    public CircleMessageActionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The message type must parse as an integer; type 1 uses the invitation wording and type 2 the
     * application wording. Any other type leaves the text empty because message starts as "".
     */
    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        String message = "";
        CircleMessageDto circleMessageDto = (CircleMessageDto) item;
        Context context = x.app().getApplicationContext();
        dateText.setText(circleMessageDto.getDate());
        hadOkText.setVisibility(View.GONE);
        // New listeners are built on each bind so each one carries the DTO currently shown, not
        // one from an earlier reuse of this holder.
        okText.setOnClickListener(new CircleMessageOkClickListener(this,circleMessageDto));
        refuseText.setOnClickListener(new CircleMessageClickListener(this,circleMessageDto));

        String name = circleMessageDto.getMobile();
        //设置姓名（手机号）的格式
        String composeName = UserSession.resolveContactName(name, "") + "(" + name + ")";

        switch (Integer.valueOf(circleMessageDto.getType())) {
            case 1:
                message = composeName + context.getResources().getString(R.string.circle_msg_invitation) + circleMessageDto.getGroupName() + context.getResources().getString(R.string.circle_msg_end);
                break;
            case 2: //申请
                message = composeName + context.getResources().getString(R.string.circle_msg_apply) + circleMessageDto.getGroupName() + context.getResources().getString(R.string.circle_msg_end);
                break;
        }
        nameText.setText(message);
    }

    /**
     * Message rows cannot be dragged.
     */
    @Override
    public boolean isDraggable(){
        return false;
    }
}
