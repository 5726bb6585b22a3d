/*
 * Binds one file in a file picker. The name's extension picks an icon, and long names are
 * shortened. A tick marks the row whose position equals the holder's tag, which holds the selected
 * position. A tap sends 800003 with the adapter position.
 */
package cn.com.valvirio.mms.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.entity.FileInfo;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_file)
public class FileHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_file_select)
    private ImageView selectImage;
    @ViewInject(R.id.img_file_icon)
    private ImageView fileIcon;
    @ViewInject(R.id.text_file_name)
    private TextView fileNameText;

    public FileHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {

        FileInfo fileInfo = (FileInfo) item;
        String fileName = fileInfo.getFileName();
        int fileIconId;
        // Names that are empty, have no dot, or start with a dot get the generic icon and are
        // shown in full, however long.
        if(!TextUtils.isEmpty(fileName) && fileName.contains(".") && !fileName.startsWith(".")){
            // The extension keeps its dot and is taken from the last dot, so report.tar.gz gives
            // .gz.
            String fileExt = fileName.substring(fileName.lastIndexOf("."), fileName.length());
            fileIconId = getIconForExtension(fileExt);
            // 过长的文件名只显示开头和结尾
            if(fileName.length() > 15){
                String fileNameStart = fileName.substring(0, 5);
                String fileNameEnd = fileName.substring(fileName.length() - 8);
                fileName = fileNameStart + "..." + fileNameEnd;
            }
        }else{
            fileIconId = R.drawable.ic_file_other;
        }

        fileNameText.setText(fileName);
        fileIcon.setImageResource(fileIconId);

        // Only the row whose position equals the tag gets the filled tick; every other row is
        // reset to the empty one.
        int selectResId = (int)getTag() == position ? R.drawable.select_normal : R.drawable.un_select_normal;
        selectImage.setImageResource(selectResId);
    }

    @Event(value = R.id.item_root)
    private void onClickItem(View view){
        EventSender.send(800003, getAdapterPosition());
    }

    private int getIconForExtension(String extension) {
        // Matching is exact and case-sensitive, so .JPG or .jpeg fall to the default icon.
        switch (extension) {
            case ".txt":
                return R.drawable.ic_file_text;
            case ".html":
                return R.drawable.ic_file_html;
            case ".rar":
            case ".zip":
                return R.drawable.ic_file_rar;
            case ".jpg":
            case ".png":
                return R.drawable.ic_file_img;
            case ".mp3":
                return R.drawable.ic_file_music;
            case ".rm":
            case ".mp4":
            case ".avi":
                return R.drawable.ic_file_video;
            case ".doc":
            case ".docx":
                return R.drawable.ic_file_word;
            case ".pdf":
                return R.drawable.ic_file_pdf;
            case ".ppt":
                return R.drawable.ic_file_ppt;
            case ".xlsx":
            case ".xls":
                return R.drawable.ic_file_excel;
            default:
                return R.drawable.ic_file_other;
        }
    }

}
