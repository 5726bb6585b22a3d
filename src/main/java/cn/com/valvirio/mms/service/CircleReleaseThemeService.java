/*
 * Publishes a saved circle post draft in the background, one intent at a time on the IntentService
 * worker thread. onHandleIntent reads the CircleLocThemeEntity from the "loc_theme" extra, copies
 * its fields into the instance fields, then fetches a shareId and parentId synchronously. A
 * words-only draft is published at once; otherwise uploadImages compresses and uploads each
 * picture and publishes only if every upload succeeded. After a publish, removeLocTheme deletes
 * the draft from the JSON list stored under "theme_list".
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.ArgArray;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.entity.CircleLocThemeEntity;
import cn.com.valvirio.mms.entity.CircleReleaseThemeImgEntity;
import cn.com.valvirio.mms.entity.CircleUploadImgEntity;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.RequestHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service2.RequestClient;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 朋友圈发表图片提交后台服务
 */

public class CircleReleaseThemeService extends IntentService {

    /**
     * Per-post state copied from the draft in onHandleIntent and read by uploadImages when it
     * publishes; since IntentService handles intents one after another, each post overwrites the
     * previous values.
     */
    private String groupId;
    private ArrayList<String> shareSelectedPaths;
    private String content;
    private String longitude;
    private String latitude;
    private String dateId;
    private String shareId;
    private String parentId;

    /** 图片上传列表 */
    private List<CircleReleaseThemeImgEntity> uploadedImgEntities;

    public CircleReleaseThemeService() {
        super("CircleReleaseThemeService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(null == intent) {
            return;
        }

        // Recreated for each intent so ids collected for an earlier post are not carried into this
        // one.
        uploadedImgEntities = new ArrayList<>();
        Bundle extras = intent.getExtras();
        if (null == extras) {
            return;
        }

        CircleLocThemeEntity themeEntity = (CircleLocThemeEntity) extras.get("loc_theme");
        if (null == themeEntity) {
            return;
        }

        // Event 400120 is sent with true before the share id request, and with false when the
        // share id request or the uploads fail.
        EventSender.send(400120, true);

        groupId = themeEntity.getGroupId();
        shareSelectedPaths = themeEntity.getShareSelectedPath();
        content = themeEntity.getContent();
        longitude = themeEntity.getLongitude();
        latitude = themeEntity.getLatitude();

        dateId = themeEntity.getDateId();
        boolean isOnlyWords = themeEntity.isShareWordsOnly();

        // (1) 获取当前发表的主题ID
        JsonResponse jsonResponse = RequestHelper.requestSyncJson(MmsAction.GET_SHARE_ID,
                new KeyValuePair[]{new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId)});

        // shareId and parentId are needed before any upload, since publishCircleTheme takes both.
        if (jsonResponse.isSuccess()) {
            shareId = jsonResponse.getString("shareId");
            parentId = jsonResponse.getString("parentId");
            // A words-only post skips uploading and publishes with an empty image list.
            if (isOnlyWords) {
                // 发表纯文字动态
                CircleApi.publishCircleTheme(groupId, shareId, parentId, content, longitude, latitude, new ArrayList(), intent);

                // 移除保存
                removeLocTheme(intent);

                LogUtil.i("___ share dynamic only(Service) : words");
            } else {
                // (2) 上传图片
                uploadImages(shareSelectedPaths, intent);
                LogUtil.i("___ share dynamic contain(Service) : img");
            }
        } else {
            // 获取主题ID失败
            EventSender.send(400121, jsonResponse.getCode());
            LogUtil.e("发表动态失败__圈子图片上传获取主题ID请求失败(1) ,errorCode = " + jsonResponse.getCode()
                    + ", errorMsg = " + ErrorCodes.getMessage(jsonResponse.getCode()));
            EventSender.send(400120, false);
        }
    }

    private void uploadImages(ArrayList<String> shareSelectedPaths, Intent intent) {
        // A null path list logs and returns without publishing or sending any event.
        if (null == shareSelectedPaths) {
            LogUtil.e("release circle dynamics. upload path is NULL.");
            return;
        }

        // NOTE:uploadIds 维护本地图片路径与图片ID的映射
        int size = shareSelectedPaths.size();
        // LinkedHashMap keeps insertion order, so the ids later published follow the order in
        // which the pictures were selected and uploaded.
        Map<String, String> uploadIds = new LinkedHashMap<>();
        // Uploads that returned code 900 or 901 are collected here for one more attempt after the
        // last picture.
        List<CircleUploadImgEntity> imgEntities = new ArrayList<>();

        // With an empty path list the loop never runs, so nothing is published and no event is
        // sent.
        for (int i = 0; i < size; i++) {
            String uid = null;
            long uploadCode = -1;

            String path = shareSelectedPaths.get(i);

            // 上传压缩后的图片
            String newPath = MediaFileUtils.compressImageFile(path,
                    new File(path).getName(), x.app());
            // The compressed copy's file name, not the original's, is sent as the upload name.
            String newName = new File(newPath).getName();

            // NOTE: UID 始终为圈子图片上传
            ArgArray argArray = uploadFile(newName, newPath, "8002");
            // Index 2 holds the uploaded file id and index 3 the Long result code; uid stays null
            // and uploadCode stays -1 when a slot is unset.
            Object uidObj = argArray.getAt(2);
            if (null != uidObj) {
                uid = (String) uidObj;
            }
            Object codeObj = argArray.getAt(3);
            if (null != codeObj) {
                uploadCode = (Long) codeObj;
            }

            LogUtil.i("___ upload code = " + uploadCode + ", fileId = " + uid);
            // Only a zero code with a non-empty id counts as success; the map is keyed by the
            // original path, not the compressed one.
            if (0L == uploadCode && !TextUtils.isEmpty(uid)) {
                CircleReleaseThemeImgEntity imgEntity = new CircleReleaseThemeImgEntity();
                imgEntity.setDirectoryId(uid);
                uploadedImgEntities.add(imgEntity);

                // Map 的 key=path, value=uid
                uploadIds.put(path, uid);
            }else if (900L == uploadCode || 901L == uploadCode) {
                CircleUploadImgEntity repeatImgEntity = new CircleUploadImgEntity();
                repeatImgEntity.setFileName(newName);
                repeatImgEntity.setFilePath(path);
                repeatImgEntity.setFileSource("8002");
                imgEntities.add(repeatImgEntity);
            }

            // The retry pass runs once, inside the last iteration, over every queued picture,
            // recompressing from its original path; uid and uploadCode end up holding the last
            // retry's values, and a final code of 903 or 901 sends event 400121 with that code as
            // text.
            if (i == size - 1) { // 最后一张图片处理完后，重新上传失败的图片
                for (int j = 0; j < imgEntities.size(); j++) {
                    CircleUploadImgEntity imgEntity = imgEntities.get(j);
                    String circleUploadFileName = imgEntity.getFileName();
                    String circleUploadFilePath = imgEntity.getFilePath();
                    String circleUploadSource = imgEntity.getFileSource();
                    String circleNewPath = MediaFileUtils.compressImageFile(circleUploadFilePath, new File(circleUploadFilePath).getName(), x.app());
                    // NOTE: UID 始终为圈子图片上传
                    ArgArray repeatArgArray = uploadFile(circleUploadFileName, circleNewPath, circleUploadSource);
                    Object repeatUidObj = repeatArgArray.getAt(2);
                    if (null != repeatUidObj) {
                        uid = (String) repeatUidObj;
                    }
                    Object repeatCodeObj = repeatArgArray.getAt(3);
                    if (null != repeatCodeObj) {
                        uploadCode = (Long) repeatCodeObj;
                    }
                    if (x.isDebug()) {
                        LogUtil.e("___ upload code error 依然上传失败 ");
                    }
                }
                LogUtil.w("___ upload codes = " + uploadCode);

                // 多张图片上传中出错给出提示
                if (903L == uploadCode || 901L == uploadCode) {
                    EventSender.send(400121, String.valueOf(uploadCode));
                }
                imgEntities.clear();
            }

            // Each iteration adds at most one id, so the list reaches size only in the last
            // iteration and only when every picture succeeded; for example, 3 pictures with 3
            // successes publish, while 2 successes fall to the failure branch below.
            if (uploadedImgEntities.size() == size) {
                // (3) 所有图片上传完成，提交请求
                LogUtil.i("___ upload circle ALL img success ");
                // The list is rebuilt from the path-to-id map so the published ids come out in map
                // order.
                uploadedImgEntities.clear();
                Set<Map.Entry<String, String>> entrySet = uploadIds.entrySet();
                for (Map.Entry<String, String> uploadEntry: entrySet) {
                    String pKey = uploadEntry.getKey();
                    String pValue = uploadEntry.getValue();

                    CircleReleaseThemeImgEntity imgEntity = new CircleReleaseThemeImgEntity();
                    imgEntity.setDirectoryId(pValue);
                    uploadedImgEntities.add(imgEntity);
                }

                CircleApi.publishCircleTheme(groupId, shareId, parentId, content, longitude, latitude, uploadedImgEntities, intent);

                // 移除保存
                removeLocTheme(intent);

                // 复位
                uploadedImgEntities.clear();
            } else if (i == size - 1) {
                // 有图片上传失败
                LogUtil.e("___ upload circle img failed,未完全上传成功，发表失败");
                // Failure is reported only after the last picture has been tried, with event
                // 400091 carrying the intent and "-1", then 400120 with false.
                EventSender.send(400091, intent, "-1");
                EventSender.send(400120, false);
            }
        }
    }

    private void removeLocTheme(Intent intent) {
        // NOTE:统一清除此草稿信息
        Bundle extras = intent.getExtras();
        if (null != extras) {
            CircleLocThemeEntity entityRemove = (CircleLocThemeEntity) extras.get("loc_theme");
            if (null != entityRemove) {
                String themeList = ConfigDao.getValue("theme_list");
                if(!TextUtils.isEmpty(themeList)) {
                    List<CircleLocThemeEntity> entities = JSON.parseArray(themeList, CircleLocThemeEntity.class);
                    // The draft is matched through List.remove(Object), so the first stored entity
                    // equal to it by CircleLocThemeEntity.equals is dropped before the list is
                    // written back; an empty stored value leaves the config untouched.
                    entities.remove(entityRemove);

                    String listString = JSON.toJSONString(entities);
                    ConfigDao.save("theme_list", listString);
                }
            }
        }
    }

    /**
     * 上传文件
     * @param fileName - 文件名(含后缀)
     * @param filePath - 文件路径
     * @param fileSource - 文件来源
     * @return ArgArray[0] : null （预留位）
     * ArgArray[1] : 上传是否失败 : true-失败；false-成功
     * ArgArray[2] : 上传成功后的UID(仅上传成功有效)
     * ArgArray[3] : 上传结果码 : 0-成功；-1-失败
     */
    private ArgArray uploadFile(String fileName, String filePath, String fileSource) {
        // 目录图片发送前的上传，重置发送状态 上次如果发送失败了，此次将发送状态置为正在发送
        EventSender.send(400120, true);

        // Slot 0 is never set here; on success slot 1 is false, slot 2 is the id returned by
        // RequestClient.uploadFile and slot 3 is 0L, while an empty return or any exception gives
        // true, an empty id and -1L.
        ArgArray result = new ArgArray(4);
        try {
            String ret = RequestClient.uploadFile(fileName, filePath, new CircleReleaseProgressListener(this));
            if (!TextUtils.isEmpty(ret)) {
                result.setAt(1, false);
                result.setAt(2, ret);
                result.setAt(3, 0L);
            } else {
                result.setAt(1, true);
                result.setAt(2, "");
                result.setAt(3, -1L);
            }
        } catch (Exception ex) {
            LogUtil.e("", ex);
            result.setAt(1, true);
            result.setAt(2, "");
            result.setAt(3, -1L);
        }
        return result;
    }
}
