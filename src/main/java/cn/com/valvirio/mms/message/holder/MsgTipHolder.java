/*
 * Binds a tip row that shows a single line of text. The text is the cursor's body by default. When
 * the cursor has an entity, the body is replaced by the text_v_tip_msg string, filled with a
 * contact name resolved from the entity's mobile numbers and its formatted delete time.
 */
package cn.com.valvirio.mms.message.holder;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CursorViewHolder;
import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_tip)
public class MsgTipHolder extends CursorViewHolder {
    @ViewInject(R.id.text_msg_tip)
    private TextView tipText;

    public MsgTipHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        // The cast fails with a ClassCastException if the adapter passes any cursor other than a
        // ConversationCursor.
        ConversationCursor c = (ConversationCursor) cursor;
        MmsSmsEntity entity = c.getEntity();
        String body = c.getBody();
        if (entity != null) {
            String number = entity.getMobiles();
            // The mobile value is passed as both arguments to resolveContactName.
            String name = UserSession.resolveContactName(number, number);
            // The delete time is stored as a string, converted with StringUtils.toLong, and only
            // then formatted.
            String time = DateUtils.formatDateTime(StringUtils.toLong(entity.getDelTime()));
            body = MmsUtils.getString(R.string.text_v_tip_msg, new Object[]{name, time});
        }
        tipText.setText(body);
    }
}
