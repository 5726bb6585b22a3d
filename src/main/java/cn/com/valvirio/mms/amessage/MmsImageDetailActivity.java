/*
 * Shows one MMS part passed under ENTITY_KEY. The part can have an optional subject line, an image
 * when its file exists and is non-empty, and text content. Tapping the image opens
 * PictureBrowseActivity with a one-element path list.
 */
package cn.com.valvirio.mms.amessage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.PictureBrowseActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.entity.MmsEntity;
import cn.com.valvirio.mms.utils.MediaFileUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_mms_detail)
public class MmsImageDetailActivity extends BaseActivity {

    /**
     * Parameter keys and type values read by setupContent; any other type value leaves the subject
     * view as the layout defines it.
     */
    public static final String ENTITY_KEY = "mms_entity";
    public static final String TYPE_KEY = "mms_entity_type";
    public static final String IMAGE_TYPE = "image";
    public static final String TEXT_SUB_TYPE = "text_sub";


    @ViewInject(R.id.text_subject)
    private TextView subjectText;

    @ViewInject(R.id.text_content)
    private TextView contentText;

    @ViewInject(R.id.img_content)
    private ImageView contentImage;

    private ArrayList<String> pathList;

    private String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        setupContent();
    }

    private void setupContent() {
        pathList = new ArrayList<>();
        MmsEntity imageEntity = (MmsEntity) getParam(ENTITY_KEY);
        String mmsType = (String) getParam(TYPE_KEY);
        // The image type hides the subject. The text-with-subject type shows the subject through
        // the R.string.subject format and hides the image for now.
        if (IMAGE_TYPE.equals(mmsType)) {
            subjectText.setVisibility(View.GONE);
            contentImage.setVisibility(View.VISIBLE);
        } else if (TEXT_SUB_TYPE.equals(mmsType)) {
            subjectText.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            //主题内容
            String subText = getString(R.string.subject, imageEntity.getSubject());
            subjectText.setText(subText);
        }

        //图片
        filePath = imageEntity.getFilePath();
        // The image's visibility is decided again here from the file alone, overriding the
        // type-based choice above. A text-with-subject part that has a non-empty file still shows
        // its image.
        if(MediaFileUtils.isFileNonEmpty(filePath)){
            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(filePath, contentImage);
            // pathList holds at most this one path, so the browser opens with only this image.
            pathList.add(filePath);
            contentImage.setVisibility(View.VISIBLE);
        }else{
            contentImage.setVisibility(View.GONE);
        }
        //文本内容
        String text = imageEntity.getContent();
        // Empty or null content leaves the text view as inflated.
        if (!TextUtils.isEmpty(text)) {
            contentText.setText(text);
        }
    }


    @Event(R.id.img_back)
    private void onEditClick(View view) {
        finish();
    }

    @Event(R.id.img_content)
    private void onClickImgDetail(View view){
        Bundle args = new Bundle();
        args.putStringArrayList("path_list", pathList);
        args.putString("path", filePath);
        // The browser is always given thread id 1, whatever conversation the part came from.
        args.putLong("thread_id", 1L);
        toActivity(PictureBrowseActivity.class, args);
    }



}
