/*
 * Binds a received MMS summary that shows a type label and a file size. onBindCursor looks up an
 * MmsEntity cached on the cursor under the row id. On a miss it starts an MmsLoadTask with the
 * row's subject, which stores the parsed entity back in that cache and calls bindMms. bindMms
 * first makes all four label views visible, then lets getTypeLabel hide the ones that do not
 * apply, so a row bound through bindMms does not inherit views hidden by a previous row.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.MmsEntity;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_msg_in_mms)
public class MmsInHolder extends BaseReceiveHolder {

    @ViewInject(R.id.layout_content)
    private RelativeLayout contentLayout;

    @ViewInject(R.id.tv_mms_type_value)
    private TextView typeValue;

    @ViewInject(R.id.tv_mms_size_value)
    private TextView sizeValue;

    @ViewInject(R.id.tv_mms_type)
    private TextView typeLabel;

    @ViewInject(R.id.tv_mms_size)
    private TextView sizeLabel;

    public MmsInHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        super.onBindCursor(cursor);
        // The row id, not the adapter position, keys the entity cache, and it is passed as both
        // the task's id and its position.
        int position = this.cursor.getId();
        MmsEntity mmsEntity = this.cursor.getMmsEntity(position);
        if(mmsEntity != null) {
            bindMms(mmsEntity);
        } else {
            String mId = this.cursor.getSubject();
            x.task().start(new MmsLoadTask(this, position, mId, position));
        }
        showTime();
    }

    void bindMms(MmsEntity mmsEntity) {
        typeLabel.setVisibility(View.VISIBLE);
        sizeLabel.setVisibility(View.VISIBLE);
        typeValue.setVisibility(View.VISIBLE);
        sizeValue.setVisibility(View.VISIBLE);

        String subject = mmsEntity.getSubject();
        String content = mmsEntity.getContent();
        LogUtil.i("subject = "+subject + "\ncontent = "+content);
        String fileSize = mmsEntity.getFileSize();
        byte fileType = mmsEntity.getFileType();
        String typeName = getTypeLabel(mmsEntity);
        sizeValue.setText(fileSize);
        typeValue.setText(typeName);
    }

    /**
     * Types 5, 2 and 7 give the image, audio and video labels, with the size shown. Otherwise a
     * non-empty subject gives the text-subject label with the size hidden. With neither, only the
     * type value stays visible and shows the load-failed text.
     */
    private String getTypeLabel(MmsEntity mmsEntity){
        byte fileType = mmsEntity.getFileType();
        if (5 == fileType) { // 图片
            return MmsUtils.getString(R.string.mms_img);
        }
        else if (2 == fileType) { // 音频
            return MmsUtils.getString(R.string.mms_adu);
        }
        else if(7 == fileType){ // 视频
            return MmsUtils.getString(R.string.mms_video);
        }
        else if(!TextUtils.isEmpty(mmsEntity.getSubject())) {
            sizeLabel.setVisibility(View.GONE);
            sizeValue.setVisibility(View.GONE);
            return MmsUtils.getString(R.string.mms_text_subject);
        }
        else{
            typeLabel.setVisibility(View.GONE);
            sizeLabel.setVisibility(View.GONE);
            sizeValue.setVisibility(View.GONE);
            return MmsUtils.getString(R.string.load_mms_failed);
        }
    }

    @Event(value = R.id.layout_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view) {
        // Reports contentLayout, the same layout the long press is bound to.
        EventSender.send(600006, getAdapterPosition(), contentLayout);
        return true;
    }

    @Event(value = R.id.layout_content)
    private void onClickAudio(View v) {
        if (cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        } else {
            EventSender.send(600036, getAdapterPosition());
        }
    }

    /**
     * Left empty because this holder does all its binding in onBindCursor and bindMms.
     */
    @Override
    protected void bindContent(Cursor cursor) {

    }
}
