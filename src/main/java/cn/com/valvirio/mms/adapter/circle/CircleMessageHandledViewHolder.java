/*
 * Binds a CircleMessageDto for a message that has already been answered, using the same layout as
 * the pending rows. It hides the agree and refuse texts and shows the handled label instead. The
 * sentence is built from the resolved name, mobile, type wording and group name. The label text
 * then depends on the message's status.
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
 * 已处理信息
 */
@ContentView(R.layout.layout_msg_untreated_item)
public class CircleMessageHandledViewHolder extends AdapterViewHolder {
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

    public CircleMessageHandledViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Type must parse as an integer, and types other than 1 and 2 leave the sentence empty. Status
     * is read only after the sentence is set, so a null status still shows the sentence.
     */
    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        String message = "";
        CircleMessageDto circleMessage = (CircleMessageDto) item;
        Context context = x.app().getApplicationContext();

        dateText.setText(circleMessage.getDate());
        okText.setVisibility(View.GONE);
        refuseText.setVisibility(View.GONE);
        hadOkText.setVisibility(View.VISIBLE);
        String name = circleMessage.getMobile();
        //设置姓名（手机号）的格式
        String composeName = UserSession.resolveContactName(name, "") + "(" + name + ")";
        switch (Integer.valueOf(circleMessage.getType())) {
            case 1:
                message = composeName + context.getResources().getString(R.string.circle_msg_invitation)
                        + circleMessage.getGroupName() + context.getResources().getString(R.string.circle_msg_end);
                break;
            case 2: //申请
                message = composeName + context.getResources().getString(R.string.circle_msg_apply)
                        + circleMessage.getGroupName() + context.getResources().getString(R.string.circle_msg_end);
                break;
         }
        nameText.setText(message);
        // With a null status the method returns before the status switch, so hadOkText keeps
        // whatever text it already had.
        if (circleMessage.getStatus() == null){
            return;
        }
        // Status 0 shows the refused label and 1 the agreed label; any other number leaves the
        // label text unchanged.
        switch (Integer.valueOf(circleMessage.getStatus())) {
            case 0://已拒绝
                hadOkText.setText("已拒绝");
                break;
            case 1://已同意
                hadOkText.setText("已同意");
                break;
        }
    }

    /**
     * Message rows cannot be dragged.
     */
    @Override
    public boolean isDraggable(){
        return false;
    }
}
