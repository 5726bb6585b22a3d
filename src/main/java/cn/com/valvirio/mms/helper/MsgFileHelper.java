/*
 * Static helpers for message and chat attachments. Uploads and downloads are handed to background
 * services through Intents built on the application context from x.app(), so callers never pass a
 * Context for them. sendFiles stores one outgoing record per file and then starts an upload, and
 * resendMsgFile resets an existing record and uploads it again. openFileBySuffix and openFile map
 * a file extension either to a viewer Intent or to a confirm dialog that imports a vCard.
 * buildUniqueFilePath computes a download path that avoids existing files by adding "(n)". The
 * class holds no state of its own.
 */
package cn.com.valvirio.mms.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.service.DownloadChatFileService;
import cn.com.valvirio.mms.service.DownloadMsgFileService;
import cn.com.valvirio.mms.service.UploadChatFileSendService;
import cn.com.valvirio.mms.service.UploadMsgFileService;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;


import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class MsgFileHelper {

    // ==================================== Upload =========================================
    /**
     * 上传文件
     */
    public static void uploadMsgFile(MmsSmsEntity sms, boolean redo) {
        // The redo flag travels under the key "auto_sms", not under a name that matches the
        // parameter, and the service has to read that key.
        Context ctx = x.app();
        Intent bootUpload = new Intent(ctx, UploadMsgFileService.class);
        bootUpload.putExtra("sms_mms", sms);
        bootUpload.putExtra("auto_sms", redo);
        ctx.startService(bootUpload);
    }

    /**
     * 指定Thread上传文件
     *
     * @param threadId
     * @param sms
     */
    public static void uploadMsgFileToThread(MmsSmsEntity sms, long threadId) {
        // Same service as uploadMsgFile, but the target conversation goes in "threadId" and no
        // "auto_sms" extra is set.
        Context ctx = x.app();
        Intent bootUpload = new Intent(ctx, UploadMsgFileService.class);
        bootUpload.putExtra("sms_mms", sms);
        bootUpload.putExtra("threadId", threadId);
        ctx.startService(bootUpload);
    }

    /**
     * 下载文件(回调标识为 0)
     */
    public static void downloadMsgFileDefault(MmsSmsEntity sms) {
        // Passes 0 as the callback marker, which the service receives as "download_callback_what".
        downloadMsgFile(sms, 0);
    }

    // 下载文件
    public static void downloadMsgFile(MmsSmsEntity sms, int callbackWhat) {
        Context ctx = x.app();
        Intent bootDownload = new Intent(ctx, DownloadMsgFileService.class);
        // Starting and cancelling share one service, and "download_opt" tells them apart;
        // startService on an already running service delivers a further onStartCommand, so a later
        // stop request reaches the same instance.
        bootDownload.putExtra("download_opt", "download_start");
        bootDownload.putExtra("sms_mms", sms);
        bootDownload.putExtra("download_callback_what", callbackWhat);
        ctx.startService(bootDownload);
    }

    public static void cancelMsgFileDownload(MmsSmsEntity sms) {
        Context ctx = x.app();
        Intent bootDownload = new Intent(ctx, DownloadMsgFileService.class);
        // The stop request sends the same entity under "sms_mms" and carries no callback marker.
        bootDownload.putExtra("download_opt", "download_stop");
        bootDownload.putExtra("sms_mms", sms);
        ctx.startService(bootDownload);
    }

    // 下载文件
    public static void downloadChatFile(ChatMsgDto msgDto, boolean isSend) {
        Context ctx = x.app();
        Intent bootDownload = new Intent(ctx, DownloadChatFileService.class);
        // The message travels under "chat_msg_dto" here, but under "chat_msg" in uploadChatFile,
        // so each service must read its own key.
        bootDownload.putExtra("chat_msg_dto", msgDto);
        bootDownload.putExtra("isSend", isSend);
        ctx.startService(bootDownload);
    }

    // 上传文件
    public static void uploadChatFile(ChatMsgDto msgDto, int msgFlag) {
        Context ctx = x.app();
        Intent bootUpload = new Intent(ctx, UploadChatFileSendService.class);
        bootUpload.putExtra("chat_msg", msgDto);
        bootUpload.putExtra("msgFlag", msgFlag);
        ctx.startService(bootUpload);
    }

    /**
     * 发送附件
     *
     * @param threadId        目标 threadId
     * @param mobiles         目标号码
     * @param filePath        文件路径
     * @param voiceTimeLength 语音时长
     */
    public static void sendFiles(long threadId, String mobiles, int subId, byte msgType, List<String> filePath, int voiceTimeLength
            , boolean privateMsg, boolean isOriginFile) {
        // A null or empty list returns with no records written and no uploads started.
        if (null == filePath || filePath.isEmpty()) {
            return;
        }

        LogUtil.i("threadId : " + threadId + "mobiles ：" + mobiles + " filePath : " + filePath.toString());
        // Each path gets its own record and its own upload start; if one insert fails, only that
        // path is skipped and the loop continues.
        for (String path : filePath) {
            MmsSmsEntity sms;
            long smsId;

            // The send time and message id are generated per file, so two files sent in one call
            // still get distinct ids.
            long msgSendTime = System.currentTimeMillis();
            String msgId = VMessageHelper.newRandomMd5();

            File file = new File(path);
            // File.length returns 0 for a missing path rather than throwing, so a missing file
            // still gets a record, with size 0.
            long fileSize = file.length();
            String fileName = file.getName();

            // 存储本地发送消息
            sms = new MmsSmsEntity();
            sms.setMsgId(msgId);
            sms.setContentType(msgType);
            // The message type depends on two flags: with the session flag off it is 1; with it
            // on, a private message gets 4 and any other gets 3. For example, flag on and
            // privateMsg false gives 3.
            sms.setMsgType(UserSession.isVmsgFlag() ? (privateMsg ? (byte) 4 : (byte) 3) : (byte) 1);
            sms.setMsgContent(null);
            sms.setMsgSendTime(msgSendTime);
            sms.setType(2);
            // resendMsgFile also sets status 7 before it uploads, so a new send and a resend start
            // from the same status.
            sms.setMsgStatus((byte) 7);
            sms.setFilePath(path);
            sms.setFileName(fileName);
            sms.setFileSize(fileSize);
            sms.setVoiceTimeLength(String.valueOf(voiceTimeLength));
            sms.setSubId(subId);
            // mobiles must be non-null. Only the first number is stored at insert; for "111,222"
            // the row is inserted with "111", and the full list is written back after the insert
            // succeeds.
            sms.setMobiles(mobiles.split(",")[0]);
            sms.setFileType(isOriginFile ? MmsSmsEntity.FILED_TYPE_ORIGIN : MmsSmsEntity.FILED_TYPE_NO_ORIGIN);
            // A non-positive id means no row was stored, and then no upload is started for that
            // file.
            smsId = SmsDbHelper.insertSmsRecord(sms, threadId);
            if (smsId > 0) {
                sms.setSmsId(smsId);
                sms.setMobiles(mobiles);
                // The row is updated before the upload service starts, so by then the stored
                // record carries its id and the full number list.
                SmsDbHelper.updateSmsRecord(sms);
                // 启动上传服务
                uploadMsgFileToThread(sms, threadId);
            }
        }
    }

    /**
     * Re-queues an existing attachment record. The login check runs before the null check, so a
     * logged-out user is sent to login even when sms is null.
     */
    public static void resendMsgFile(Activity activity, MmsSmsEntity sms, boolean vMsgFlag) {
        // 首先判断登录状态
        if (!UserSession.isLoggedIn()) {
            // 未登录,弹出登录页面
            ToastUtils.show(R.string.send_file_failed_logout);
            MmsUtils.startLoginDefault(activity);
            // The calling activity is closed along with the redirect to login, so callers should
            // not touch it after this returns.
            activity.finish();
            return;
        }

        if (null == sms) {
            ToastUtils.show(MmsUtils.getString(R.string.file_not_exit));
            return;
        }

        String filePath = sms.getFilePath();
        // Only when MediaFileUtils reports the file as non-empty is the record reset and
        // re-uploaded; otherwise the record stays unchanged and a toast is shown. The type is
        // recomputed: with the session flag on, a type of 4 stays 4 and anything else becomes 3 (a
        // former 1 becomes 3); with it off, the type is 1.
        if (MediaFileUtils.isFileNonEmpty(filePath)) {
            // 更新消息类型、状态和发送时间后重新上传
            sms.setMsgType(UserSession.isVmsgFlag() ? (sms.getMsgType() == 4 ? (byte) 4 : (byte) 3) : (byte) 1);
            sms.setMsgStatus((byte) 7);
            sms.setMsgSendTime(System.currentTimeMillis());
            SmsDbHelper.updateSmsRecord(sms);

            // vMsgFlag is forwarded as the redo flag, so it ends up in the "auto_sms" extra.
            uploadMsgFile(sms, vMsgFlag);
        } else {
            ToastUtils.show(MmsUtils.getString(R.string.file_not_exit));
        }
    }

    // ==================================== Open =========================================

    public static void openFileBySuffix(BaseActivity activity, String localPath, String originName) {
        // Works out a suffix, copies the file into the public Downloads folder under its original
        // name when needed, maps the suffix to one of twelve handler groups, and starts a viewer
        // or shows the vCard import dialog.
        Intent intent = null;
        String suffix = null;
        // With no originName, the suffix comes from localPath; a path with no dot, or ending in a
        // dot, leaves the suffix null. For example, "/sdcard/a.PDF" gives "PDF".
        if (TextUtils.isEmpty(originName)) {
            // origin name is empty, just resolve suffix by local path...
            if (!TextUtils.isEmpty(localPath)) {
                int extensionPos = localPath.lastIndexOf('.');
                if (extensionPos > -1 && extensionPos < localPath.length() - 1) {
                    suffix = localPath.substring(extensionPos + 1);
                }
            }
        } else {
            // origin name if not-empty,check local path name is origin name,
            // when local path name is not equal origin name, we need check the
            // download path has file already or not, if no,just copy the local
            // file into download dir with origin name...
            if (!localPath.endsWith(originName)) {
                // localPath must be non-null in this branch. When its name differs from
                // originName, the file is opened as a copy in Downloads that carries originName.
                File oFile = new File(localPath);
                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // getName strips any directory parts from originName; for example, "x/y.pdf"
                // becomes "y.pdf" inside Downloads.
                File targetFile = new File(downloadDir, new File(originName).getName());
                // If the canonical target falls outside Downloads, or canonicalization fails, no
                // copy is made and the original localPath is kept.
                if (isInsideDir(downloadDir, targetFile)) {
                    // An existing file with that name in Downloads is reused as it is, without
                    // copying over it.
                    if (!targetFile.exists()) {
                        MediaFileUtils.copyFile(oFile, targetFile);
                    }
                    // From here on the viewer is pointed at the Downloads file, not at the
                    // original localPath.
                    localPath = targetFile.getPath();
                }
            }

            // Unlike the localPath branch, a trailing dot here yields "", which the emptiness
            // check below rejects in the same way as null.
            int extensionPos = originName.lastIndexOf('.');
            if (extensionPos > -1) {
                suffix = originName.substring(extensionPos + 1);
            }
        }

        if (TextUtils.isEmpty(suffix)) {
            LogUtil.e(" openDiffFile suffix is null!");
            ToastUtils.show(MmsUtils.getString(R.string.un_support_file_type));
            return;
        }

        // Lowercasing lets "JPG" match "jpg", and the same lowercased value is the key for the
        // MIME lookups below.
        String fileName = suffix.toLowerCase();
        LogUtil.e(" openDiffFile suffix = " + fileName);

        // An unlisted suffix leaves openType at -1; no case in the second switch matches it, so
        // intent stays null and the unsupported-type toast is shown.
        int openType = -1;
        // "3gpp" is grouped with audio while "3gp" is grouped with video; "word" and "excel" are
        // matched as literal suffixes.
        switch (fileName) {
            case "vcf":
                openType = 0;
                break;
            case "html":
                openType = 1;
                break;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                openType = 2;
                break;
            case "pdf":
                openType = 3;
                break;
            case "txt":
                openType = 4;
                break;
            case "aac":
            case "m4a":
            case "mp3":
            case "amr":
            case "ogg":
            case "3gpp":
                openType = 5;
                break;
            case "pcm":
                openType = 6;
                break;
            case "3gp":
            case "mp4":
                openType = 7;
                break;
            case "chm":
                openType = 8;
                break;
            case "word":
            case "doc":
            case "docx":
                openType = 9;
                break;
            case "excel":
            case "xls":
            case "xlsx":
                openType = 10;
                break;
            case "ppt":
                openType = 11;
                break;
        }

        switch (openType) {
            case 0:
                // import contact...
                ConfirmDialog contactDialog = activity.buildDialog(ConfirmDialog.class);
                contactDialog.setMessage(MmsUtils.getString(R.string.should_add_contact));
                contactDialog.setListener(new ContactVcfConfirmListener(localPath));
                contactDialog.showDialog();
                return;
            case 1:
                intent = buildHtmlIntent(localPath);
                break;
            case 2:
                intent = buildImageIntent(activity, localPath);
                break;
            case 3:
                intent = buildPdfIntent(localPath);
                break;
            case 4:
                intent = buildTextIntent(localPath);
                break;
            case 5: {
                // MimeTypeMap returns null for an extension it does not know, and the Intent then
                // carries a null type.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName);
                intent = buildAudioIntent(localPath, mimeType);
                break;
            }
            case 6: {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName);
                intent = buildAudioIntent(localPath, mimeType);
                break;
            }
            case 7: {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName);
                intent = buildVideoIntent(localPath, mimeType);
                break;
            }
            case 8:
                intent = buildChmIntent(localPath);
                break;
            case 9:
                intent = buildWordIntent(localPath);
                break;
            case 10:
                intent = buildExcelIntent(localPath);
                break;
            case 11:
                intent = buildPowerPointIntent(localPath);
                break;
        }

        // Every builder returns a new Intent, so intent is null here only when the suffix matched
        // no group.
        if (intent == null) {
            ToastUtils.show(MmsUtils.getString(R.string.un_support_file_type));
            return;
        }

        // Failures to launch, such as no app handling the Intent, are caught and turned into a
        // toast instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("", e);
            ToastUtils.show(MmsUtils.getString(R.string.can_not_open_this));
        }
    }

    /**
     * The separator is appended before the prefix test so that a sibling such as "/Download2/x"
     * does not pass for the directory "/Download". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            LogUtil.e("", e);
            return false;
        }
    }

    private static Intent buildHtmlIntent(String path) {
        Uri uri = Uri.parse(path).buildUpon().encodedAuthority("com.android.htmlfileprovider").scheme("content").encodedPath(path).build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "text/html");
        return intent;
    }

    private static Intent buildImageIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = null;
        // From Android N on, a content Uri from the app's FileProvider is used together with the
        // read-permission grant; older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "cn.com.valvirio.mms.provider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    /**
     * The text, CHM, Word, Excel and PowerPoint builders below have the same shape: a file Uri, a
     * fixed MIME type, the default category and the new-task flag. Only the type string differs
     * between them.
     */
    private static Intent buildPdfIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
        return intent;
    }

    private static Intent buildTextIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "text/plain");
        return intent;
    }

    /**
     * The "oneshot" and "configchange" extras are both set to 0. mimeType comes from MimeTypeMap
     * and may be null. buildVideoIntent below is identical apart from its name.
     */
    private static Intent buildAudioIntent(String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(67108864);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        return intent;
    }

    private static Intent buildVideoIntent(String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(67108864);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        return intent;
    }

    private static Intent buildChmIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/x-chm");
        return intent;
    }

    private static Intent buildWordIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/msword");
        return intent;
    }

    private static Intent buildExcelIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.ms-excel");
        return intent;
    }

    private static Intent buildPowerPointIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.ms-powerpoint");
        return intent;
    }

    /**
     * An empty path or a missing file only logs and returns, with no toast, unlike
     * openFileBySuffix. Every type other than vCard goes through one generic view Intent whose
     * MIME type is taken from the extension.
     */
    public static void openFile(BaseActivity ctx, String filePath, String fileName) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.e("openFile localPath is Empty!");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtil.e("openFile file is Empty!");
            return;
        }
        String fileExtension = getFileExtension(filePath, fileName);
        // The comparison is case-sensitive, so "VCF" is not treated as a contact file and falls
        // through to the generic viewer.
        if ("vcf".equals(fileExtension)) {
            // 联系人
            // import contact...
            ConfirmDialog contactDialog = ctx.buildDialog(ConfirmDialog.class);
            contactDialog.setMessage(MmsUtils.getString(R.string.should_add_contact));
            contactDialog.setListener(new ContactVcfOpenListener(filePath));
            contactDialog.showDialog();
            return;
        }
        try {
            String mimeType = getMimeType(ctx, file, fileName);
            Intent intent = buildViewIntent(ctx, file, mimeType);
            ctx.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("", e);
            ToastUtils.show(MmsUtils.getString(R.string.can_not_open_this));
        }
    }

    /**
     * 解析文件扩展名,文件名不为空时优先从文件名解析
     */
    private static String getFileExtension(String filePath, String fileName) {
        // Only the part after the last dot counts, so "report.tar.gz" gives "gz". A trailing dot
        // gives null when the extension comes from the path, but "" when it comes from the name.
        String fileExtension = null;
        if (TextUtils.isEmpty(fileName)) {
            int extensionPos = filePath.lastIndexOf('.');
            if (extensionPos > -1 && extensionPos < filePath.length() - 1) {
                fileExtension = filePath.substring(extensionPos + 1);
            }
        } else {
            int extensionPos = fileName.lastIndexOf('.');
            if (extensionPos > -1) {
                fileExtension = fileName.substring(extensionPos + 1);
            }
        }
        return fileExtension;
    }

    /**
     * Starts from a file Uri; from Android N on, it tries the FileProvider Uri and keeps the file
     * Uri if the provider rejects the path with IllegalArgumentException. setFlags replaces any
     * flags set before it.
     */
    private static Intent buildViewIntent(Context ctx, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(ctx, "cn.com.valvirio.mms.provider", file);
            } catch (IllegalArgumentException e) {
                LogUtil.e("", e);
            }
        }
        intent.setDataAndType(uri, mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * The Uri built here serves only to derive an extension when fileName is empty, and it is not
     * returned. On the two listed device models, or on a dev build, the VM policy is replaced with
     * a freshly built default one, which applies to the whole process. The result is null when no
     * extension is found or MimeTypeMap does not know it.
     */
    private static String getMimeType(Context ctx, File file, String fileName) {
        Uri uri;
        try {
            if ("VX4".equals(MmsUtils.getDeviceModel()) || "VX3".equals(MmsUtils.getDeviceModel())
                    || ServerConfig.isDevBuild()) {
                // 重置 VmPolicy,允许使用 file:// Uri
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                uri = Uri.fromFile(file);
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(ctx, "cn.com.valvirio.mms.provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
            uri = Uri.fromFile(file);
        }

        String url = uri.toString().toLowerCase();
        String fileExtension = null;
        String type = null;
        if (TextUtils.isEmpty(fileName)) {
            fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        } else {
            int extensionPos = fileName.lastIndexOf('.');
            if (extensionPos > -1) {
                fileExtension = fileName.substring(extensionPos + 1);
            }
        }

        if (!TextUtils.isEmpty(fileExtension)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        }
        return type;
    }

    // ==================================== Utils =========================================

    /**
     * 解析缓存路径
     *
     * @param thumbPath 如果缩略图地址不为空,则优先返回缩略图地址
     * @param filePath  如果地址获取未获取到,则根据filePath,获取缓存图片地址;如果filePath为空,路径为空
     * @return
     */
    public static String resolveCachePath(String filePath, String thumbPath) {
        // When both arguments are empty, the result is an empty string, not null.
        if (!TextUtils.isEmpty(thumbPath)) {
            return thumbPath;
        }
        if (!TextUtils.isEmpty(filePath)) {
            return getImageCachePath(filePath);
        }
        return "";
    }

    /**
     * 获取Image缓存路径
     *
     * @param originPath
     * @return
     */
    public static String getImageCachePath(String originPath) {
        // Formats the image_cache_path string resource with the cache image directory and
        // originPath as its two arguments, so the layout of the result is set by the resource.
        return MmsUtils.getString(R.string.image_cache_path, AppConstants.StoragePaths.cacheImageDir, originPath);
    }

    /**
     * 获取语音缓存路径
     *
     * @param originPath
     * @return
     */
    public static String getAudioCachePath(String originPath) {
        // Same pattern as getImageCachePath, using the audio_cache_path resource and the record
        // cache directory.
        return MmsUtils.getString(R.string.audio_cache_path, AppConstants.StoragePaths.cacheRecordDir, originPath);
    }

    /**
     * 构建唯一下载路径
     *
     * @param fileType
     * @param specFileName first check, when not-empty will use this spec name
     * @param originName   you may want to use the origin file name is prior to system auto assign...
     * @param localPath    last generate dowloadFileName source
     * @return
     */
    public static String buildUniqueFilePath(int fileType, String specFileName, String originName, String localPath) {
        // The base name is originName, or localPath when that is empty. Types 4, 2 and 5 choose
        // the vcf, audio and image directories and add ".vcf", ".amr" and ".jpg"; any other type
        // uses the file directory and adds nothing. For example, type 5 with originName "pic"
        // gives imageDir/pic.jpg.
        String downloadFileName = null;
        StringBuilder sbName = new StringBuilder();
        StringBuilder sbDir = new StringBuilder();
        sbName.append(TextUtils.isEmpty(originName) ? localPath : originName);

        if (4 == fileType) {
            sbDir.append(AppConstants.StoragePaths.downloadVcfDir);
            sbName.append(".vcf");
        } else if (2 == fileType) {
            sbDir.append(AppConstants.StoragePaths.downloadAudioDir);
            sbName.append(".amr");
        } else if (5 == fileType) {
            sbDir.append(AppConstants.StoragePaths.downloadImageDir);
            sbName.append(".jpg");
        } else {
            sbDir.append(AppConstants.StoragePaths.downloadFileDir);
        }
        // A non-empty specFileName replaces the whole name, suffix included, but the directory is
        // still chosen by fileType.
        String fileName = TextUtils.isEmpty(specFileName) ? sbName.toString() : specFileName;

        fileName = StringUtils.normalizeFileName(fileName);

        downloadFileName = sbDir.append(File.separator).append(fileName).toString();

        // A numbered variant is searched for only when MediaFileUtils reports the first candidate
        // as a non-empty file.
        if (MediaFileUtils.isFileNonEmpty(downloadFileName)) {
            // A dot after the last separator is treated as an extension, and "(i)" is inserted
            // before it: "dir/a.jpg" becomes "dir/a(1).jpg", then "dir/a(2).jpg", and "a.tar.gz"
            // becomes "a.tar(1).gz".
            if (downloadFileName.lastIndexOf(".") > downloadFileName.lastIndexOf(File.separatorChar)) {
                String prefix = downloadFileName.substring(0, downloadFileName.lastIndexOf("."));

                String fix = downloadFileName.substring(downloadFileName.lastIndexOf("."), downloadFileName.length());

                int i = 1;
                // The loop has no upper bound and stops at the first i whose candidate is not
                // reported as non-empty.
                while (true) {
                    downloadFileName = prefix + "(" + i + ")" + fix;
                    boolean isFileExist = MediaFileUtils.isFileNonEmpty(downloadFileName);

                    if (!isFileExist) {
                        break;
                    }

                    i++;
                }
            } else {
                // With no extension, "(i)" is added at the end, so "dir/readme" becomes
                // "dir/readme(1)".
                int i = 1;
                while (true) {
                    String tmpDownloadFileName = downloadFileName + "(" + i + ")";
                    boolean isFileExist = MediaFileUtils.isFileNonEmpty(tmpDownloadFileName);

                    if (!isFileExist) {
                        downloadFileName = tmpDownloadFileName;
                        break;
                    }

                    i++;
                }
            }
        }
        // Nothing is created or reserved here, so the path stays unique only until something else
        // writes a file with the same name.
        return downloadFileName;
    }

    /**
     * A null MIME array lets the scanner infer the type from the extension; the completion
     * callback only logs the path and the Uri it got.
     */
    public static void scanMediaFile(Context context, String targetPath) {
        MediaScannerConnection.scanFile(context, new String[]{targetPath}, null,
                new MediaScanCompletedListener());
    }

}
