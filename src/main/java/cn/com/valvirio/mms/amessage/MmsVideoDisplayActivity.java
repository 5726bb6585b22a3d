/*
 * Shows a video's text and a preview frame, both taken from the MmsEntity passed as
 * mms_video_entity. Tapping play hands that same entity to MmsPlayVideoActivity and finishes this
 * screen. The preview is read from the entity's file path with MediaMetadataRetriever; if reading
 * fails, the error is logged and the image stays empty.
 */
package cn.com.valvirio.mms.amessage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.entity.MmsEntity;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * MmsVideoDisplayActivity 功能描述 视频文件展示，默认展示视频第一帧，点击播放后切换到视频播放界面
 */
@ContentView(R.layout.layout_mms_video_display)
public class MmsVideoDisplayActivity extends BaseActivity {

    @ViewInject(R.id.video_image)
    private ImageView videoImage;

    @ViewInject(R.id.tv_video_content)
    private TextView contentText;

    @ViewInject(R.id.video_View)
    private VideoView videoView;

    // 视频文件
    private MmsEntity videoEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContent();
    }

    /**
     * 加载视频信息
     */
    private void loadContent() {

        // The param is cast to MmsEntity; its content and file path feed the text and the preview.
        videoEntity = (MmsEntity) getParam("mms_video_entity");
        String content = videoEntity.getContent();
        contentText.setText(content);
        showFirstFrame();
    }

    /**
     * 展示视频第一帧
     */
    private void showFirstFrame() {
        // The VideoView stays hidden because playback happens in MmsPlayVideoActivity, not here.
        videoView.setVisibility(View.GONE);
        videoImage.setVisibility(View.VISIBLE);
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(videoEntity.getFilePath());
                // getFrameAtTime with no time argument returns a representative frame of the
                // retriever's choosing, which is used as the preview.
                Bitmap bitmap = media.getFrameAtTime();
                videoImage.setImageBitmap(bitmap);
            } finally {
                // The retriever is released in finally, so it is freed even if setDataSource or
                // frame extraction throws.
                media.release();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }

    }

    @Event(R.id.play_btn_video)
    private void onPlayVideo(View view) {
        Intent intent = new Intent(this, MmsPlayVideoActivity.class);
        intent.putExtra("mms_video_entity",videoEntity);
        startActivity(intent);
        // Finishing here means that going back from the player skips this preview.
        this.finish();
    }

    @Event( R.id.text_back)
    private void onEditClick(View view){
        this.finish();
    }
}
