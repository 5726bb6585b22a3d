package cn.com.valvirio.mms.mmsparts;

import android.database.Cursor;
import android.net.Uri;

import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.entity.MmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import com.android.messaging.util.ContentType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public abstract class MmsPartLoadTask extends AbsTask<MmsEntity>{
    private int messageId;
    private String subject;

    public MmsPartLoadTask(int messageId, String subject) {
        this.messageId = messageId;
        this.subject = subject;
    }

    @Override
    protected MmsEntity doBackground() throws Throwable {
        MmsEntity mmsEntity = new MmsEntity();
        mmsEntity.setSubject(subject);

        Uri uri = Uri.parse("content://mms/part");
        String[] projection = {"_id", "name", "ct", "text", "_data"};
        // messageId is an int, so only digits enter the selection; seq=0 narrows the query to
        // parts with sequence 0.
        String selection = "mid=" + messageId + " and seq=0";

        // Try-with-resources closes the cursor; any exception is logged and the entity built so
        // far is still returned.
        try(Cursor cursor = x.app().getContentResolver().query(uri, projection, selection,
                null, null)) {
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String type = cursor.getString(cursor.getColumnIndex("ct"));
                    String data = cursor.getString(cursor.getColumnIndex("_data"));
                    // Per-part URI used to stream the part's contents.
                    Uri partUri = Uri.parse("content://mms/part/" + id);
                    if(x.isDebug()) LogUtil.i("mms type = " + type);
                    processPart(mmsEntity, cursor, type, data, partUri);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return mmsEntity;
    }

    private void processPart(MmsEntity mmsEntity, Cursor cursor, String type, String data,
                             Uri partUri) {
        // Set for every part, so the value from the last processed part is the one kept.
        mmsEntity.setShowType(data != null);

        // Text part.
        if (ContentType.isTextType(type)) {
            // Text held in a file is streamed through the part URI; otherwise the inline "text"
            // column is used.
            mmsEntity.setContent(data != null ? readText(partUri) : cursor.getString(cursor
                    .getColumnIndex("text")));
        }
        else if (ContentType.isImageType(type)) {
            // The file type is set before saveFile because saveFile chooses the extension from it.
            mmsEntity.setFileType((byte) 5);
            saveFile(data, partUri, mmsEntity);
        }
        // Audio part.
        else if (ContentType.isAudioType(type)) {
            mmsEntity.setFileType((byte) 2);
            File file = saveFile(data, partUri, mmsEntity);
            // Saved audio and video files are passed to the media scanner; images are not.
            if(null != file) MsgFileHelper.scanMediaFile(x.app(), file.getPath());
        }
        // Video part.
        else if (ContentType.isVideoType(type)) {
            mmsEntity.setFileType((byte) 7);
            File file = saveFile(data, partUri, mmsEntity);
            if(null != file) MsgFileHelper.scanMediaFile(x.app(), file.getPath());
        }
        else if (ContentType.isVCardType(type)) {
            mmsEntity.setFileType((byte) 4);
        }
    }

    /**
     * Copies the part into MMS_PART_DIR under the last segment of _data. For example,
     * ".../PART_12" with type 2 becomes "PART_12.amr". Types other than 2 and 7 get no extension.
     * Returns null when data is empty or the part could not be saved.
     */
    private File saveFile(String data, Uri partUri, MmsEntity mmsEntity) {
        if(StringUtils.isEmpty(data)) return null;
        String fix = "";
        byte fileType = mmsEntity.getFileType();
        if(2 == fileType){
            fix = ".amr";
        }else if(7 == fileType){
            fix = ".3gp";
        }
        String[] split = data.split("/");
        File file = new File(AppConstants.StoragePaths.partDir, split[split.length - 1] +
                fix);
        // When the directory cannot be created nothing is copied, the file does not exist and the
        // method returns null.
        if (!file.getParentFile().exists()) {
            if (file.getParentFile().mkdirs()) {
                saveStream(file.getPath(), partUri);
            } else {
                LogUtil.e("Create file fail. path = " + file.getPath());
            }
        } else {
            saveStream(file.getPath(), partUri);
        }

        // Success is judged only by the file existing after the copy.
        if (!file.exists()) return null;
        mmsEntity.setFilePath(file.getPath());
        // The size is stored as a formatted display string, not a byte count.
        mmsEntity.setFileSize(MediaFileUtils.formatFileSize(file.length()));
        mmsEntity.setFileName(file.getName());
        return file;
    }

    private String readText(Uri partUri) {
        StringBuilder sb = new StringBuilder();
        try (InputStream is = x.app().getContentResolver().openInputStream(partUri)) {
            if (null != is) {
                // Lines are appended without separators, so "a\nb" becomes "ab".
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                        "UTF-8"));
                String temp = reader.readLine();
                while (temp != null) {
                    sb.append(temp);
                    temp = reader.readLine();
                }
            }
        } catch (Exception e) {
            // On an error the text read so far is returned, possibly empty.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Open and write errors are logged and any partly written file is deleted.
     */
    private void saveStream(String path, Uri partUri) {
        InputStream is = null;
        try {
            is = x.app().getContentResolver().openInputStream(partUri);
            // openInputStream's FileNotFoundException is an IOException, so a missing part is also
            // caught here.
            MediaFileUtils.saveStreamToFile(is, path);
        } catch (IOException e) {
            LogUtil.e("", e);
            e.printStackTrace();
            new File(path).delete();
        } finally {
            // closeQuietly is also called when opening failed and the stream is still null.
            IOUtil.closeQuietly(is);
        }
    }
}
