/*
 * Binds a CircleMessageDto that only reports an outcome and offers no action. The message type
 * and, for types 1 and 2, the isOK flag choose the wording placed between the resolved sender name
 * and the group name. The agree, refuse and handled views are all hidden, leaving just the
 * sentence and the date.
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
 * 未处理信息
 */
@ContentView(R.layout.layout_msg_untreated_item)
public class CircleMessageUntreatedViewHolder extends AdapterViewHolder {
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

    public CircleMessageUntreatedViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Type must parse as an integer: types 1 and 2 report agree or refuse, 3 uses the out wording,
     * 4 dissolved and 5 removed. Any other type leaves the sentence empty.
     */
    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        String message = "";
        CircleMessageDto circleMessage = (CircleMessageDto) item;
        Context context = x.app().getApplicationContext();
        dateText.setText(circleMessage.getDate());
        String name = circleMessage.getMobile();
        //设置姓名（手机号）的格式
        String composeName = UserSession.resolveContactName(name, "") + "(" + name + ")";
        switch (Integer.valueOf(circleMessage.getType())) {
            case 1:
                // Only an isOK of exactly "1" counts as agreed; null or any other value takes the
                // refuse wording.
                if ("1".equals(circleMessage.getIsOK())) {//同意
                    message = composeName + context.getResources().getString(R.string.circle_msg_agree)
                            + circleMessage.getGroupName() + context.getResources().getString(R.string.circle_msg_end);
                } else {//拒绝
                    message = composeName + context.getResources().getString(R.string.circle_msg_refuse)
                            + circleMessage.getGroupName() + context.getString(R.string.circle_msg_end);
                }
                break;
            // Type 2 uses the same agree/refuse choice and strings as type 1, so the two types
            // read identically.
            case 2:
                if ("1".equals(circleMessage.getIsOK())) {
                    message = composeName + context.getResources().getString(R.string.circle_msg_agree)
                            + circleMessage.getGroupName() + context.getResources().getString(R.string.circle_msg_end);
                } else {//拒绝
                    message = composeName + context.getResources().getString(R.string.circle_msg_refuse)
                            + circleMessage.getGroupName() + context.getString(R.string.circle_msg_end);
                }
                break;
            case 3:
                message = composeName + context.getResources().getString(R.string.circle_msg_out)
                        + circleMessage.getGroupName() + context.getResources().getString(R.string.circle_msg_end);
                break;
            case 4:
                message = composeName + context.getResources().getString(R.string.circle_msg_dissolved)
                        + circleMessage.getGroupName() + context.getResources().getString(R.string.circle_msg_end);
                break;
            case 5:
                // Fetches the strings through x.app() directly instead of the local context; both
                // resolve the same application resources.
                message = composeName + x.app().getApplicationContext().getResources().getString(R.string.circle_msg_remove)
                        + circleMessage.getGroupName() + x.app().getApplicationContext().getResources().getString(R.string.circle_msg_end);
                break;
        }
        nameText.setText(message);

        // All three action views are hidden on each bind, so a holder reused from a row that had
        // them visible shows none.
        okText.setVisibility(View.GONE);
        refuseText.setVisibility(View.GONE);
        hadOkText.setVisibility(View.GONE);
    }

    /**
     * Message rows cannot be dragged.
     */
    @Override
    public boolean isDraggable(){
        return false;
    }
}
