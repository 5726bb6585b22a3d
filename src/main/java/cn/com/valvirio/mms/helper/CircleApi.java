/*
 * Builds the circle (group) feature's server requests and handles its push messages. Nearly every
 * request goes through RequestHelper.requestCallback with an action code from MmsAction, the
 * session's appToken, and then its own key/value pairs. The result goes either to a callback the
 * caller supplies or to a dedicated Action subclass that updates local state. handleCircleMessage
 * is the entry point for pushes: it sends a receipt and dispatches on funcode 901, 902 or 903. The
 * handlers write to the circle DAOs, vibrate or post a notification depending on double-SIM mode,
 * and broadcast events so that screens refresh.
 */
package cn.com.valvirio.mms.helper;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.database.dao.CircleBigImgDetailDao;
import cn.com.valvirio.mms.database.dao.CircleCommentDao;
import cn.com.valvirio.mms.database.dao.CircleEventDao;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dao.CircleMessageDao;
import cn.com.valvirio.mms.database.dao.NoticeIdDao;
import cn.com.valvirio.mms.database.dto.CircleCommentDto;
import cn.com.valvirio.mms.database.dto.CircleMessageDto;
import cn.com.valvirio.mms.entity.CircleReleaseThemeImgEntity;
import cn.com.valvirio.mms.utils.BadgeUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.x;

import java.util.List;

/**
 * 圈子API
 */
public class CircleApi
{
    /**
     * 上传通讯录
     */
    static void uploadContacts(List<String> contacts)
    {
        // ContactsUploadCallback receives the same list and marks those contacts as uploaded once
        // the server reports success.
        RequestHelper.requestCallback(MmsAction.UPLOAD_CONTACTS, new ContactsUploadCallback(contacts),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("addBookList", contacts));
    }

    /**
     * 查询圈人是否注册圈子
     * @param contacts 待查询的人
     */
    static void uploadCircleBook(List<String> contacts)
    {
        // Sends the same payload shape as uploadContacts, but uses a different action and
        // callback.
        RequestHelper.requestCallback(MmsAction.UPLOAD_CIRCLE_BOOK, new ContactsUploadedCallback(contacts),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("addBookList", contacts));
    }

    /**
     * 更新是否圈群好友
     */
    static void uploadGroupBook(List<String> contacts)
    {
        // Same parameters as the two methods above, but with its own action and callback.
        RequestHelper.requestCallback(MmsAction.UPLOAD_GROUP_BOOK, new ContactsMarkUploadedCallback(contacts),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("addBookList", contacts));
    }



    public static void requestCircleList()
    {
        RequestHelper.requestCallback(MmsAction.CIRCLE_EVENTS, new SuccessEventCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()));
    }

    public static void fetchCircleDispatch()
    {
        RequestHelper.requestCallback(MmsAction.CIRCLE_DISPATCH, new CircleListDispatchCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()));
    }

    /**
     * 更新圈群列表
     */
    public static void refreshCircleList() {
        // Reads the token through getCurrentUser() rather than getAppToken(), so it depends on a
        // current user being set.
        RequestHelper.requestCallback(MmsAction.REFRESH_CIRCLE_LIST, new CircleListRefreshCallback(), new KeyValuePair("appToken", UserSession.getCurrentUser().getAppToken()));
    }

    /**
     *  更新圈群配置
     * @param groupId 圈群信息id
     * @param isOpen 是否打开圈
     */
    public static void updateGroupSettings(String groupId,String isOpen,String isPush,Action action) {
        // The groupId argument is sent under the key "groupName". Flags are passed as strings, and
        // the outcome goes to the caller's action.
        RequestHelper.requestCallback(MmsAction.UPDATE_GROUP_SETTINGS, action,
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupName", groupId),
                new KeyValuePair("isOpen", isOpen),
                new KeyValuePair("isPush", isPush));
    }

    /**
     * 请求群信息
     */
    public static void requestGroupInfo(String groupId)
    {
        RequestHelper.requestCallback(MmsAction.REQUEST_GROUP_INFO, new TextResultCallback(groupId),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId));
    }
    /**
     * 添加群成员
     */
    public static void addGroupMember(String groupId,String targetMobile) {
        RequestHelper.requestCallback(MmsAction.ADD_GROUP_MEMBER, new StringSuccessCallback(targetMobile),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("targetMobile", targetMobile),
                new KeyValuePair("groupId", groupId));
    }

    /**
     * 删除群成员
     */
    public static void removeGroupMember(String groupId, String targetMobile) {
        RequestHelper.requestCallback(MmsAction.REMOVE_GROUP_MEMBER, new ResultCodeOnlyCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("targetMobile", targetMobile),
                new KeyValuePair("groupId", groupId));
    }

    public static void publishCircleTheme(String groupID, String iconTargetShareID, String parentID, String title,
                                           String longitude, String latitude, List<CircleReleaseThemeImgEntity> list, Intent intent) {
        // The eight parameters are collected into an array because requestCallback takes them as
        // varargs; imgList carries the entity list as it is, not a string.
        KeyValuePair[] paras = new KeyValuePair[8];
        paras[0] = new KeyValuePair("appToken", UserSession.getAppToken());
        paras[1] = new KeyValuePair("groupId", groupID);
        paras[2] = new KeyValuePair("shareId", iconTargetShareID);
        paras[3] = new KeyValuePair("parentId", parentID);
        paras[4] = new KeyValuePair("title", title);
        paras[5] = new KeyValuePair("longitude", longitude);
        paras[6] = new KeyValuePair("latitude", latitude);
        paras[7] = new KeyValuePair("imgList",list);

        // ShareThemeCallback sends event 400090 with the shareId on success, or event 400091 with
        // the intent and error code on failure.
        RequestHelper.requestCallback(MmsAction.PUBLISH_CIRCLE_THEME, new ShareThemeCallback(iconTargetShareID, intent), paras);
    }


    public static void uploadCircleImage(final String filePath, final String shareId, final Action action)
    {
        // Without a token, this shows the not-logged-in toast and returns before action.onStart,
        // so the caller's action gets no further calls.
        if(TextUtils.isEmpty(UserSession.getAppToken())) {
            ToastUtils.show(MmsUtils.getString(R.string.not_login));
            return;
        }

        action.onStart();
        // The upload runs as an xUtils background task; the action receives the result from
        // UploadImageTask.
        x.task().start(new UploadImageTask(filePath, shareId, action));
    }



    /**
     * 获取群成员信息
     */
    public static void fetchGroupMemberList(String groupId, Action action) {
        RequestHelper.requestCallback(MmsAction.GROUP_MEMBER_LIST, action,
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId));
    }

    public static void fetchDirectoryContent(String groupId, String id, String parentId, Action action)
    {
        RequestHelper.requestCallback(MmsAction.DIRECTORY_CONTENT, action,
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId),
                new KeyValuePair("directoryId", id),
                new KeyValuePair("parentId", parentId));
    }

    public static void fetchCircleList() {
        RequestHelper.requestCallback(MmsAction.CIRCLE_LIST, new CircleListFetchCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()));
    }

    public static void requestCircleMessages() {
        RequestHelper.requestCallback(MmsAction.FORWARD_TARGETS, new ForwardResultCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()));
    }

    public static void updateCircleStatus(String id, String isOk) {
        RequestHelper.requestCallback(MmsAction.UPDATE_CIRCLE_STATUS, new BindValueCallback(id, isOk),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("id", id),
                new KeyValuePair("isOK", isOk));
    }

    /**
     *
     * @param count 每页条数：例如每页20条
     * @param indexShareId 当前页第一条：最开始为0，加载更多后为上次取得具体某个页中第一个shareId
     */
    public static void fetchCircleEventList(String count, String indexShareId, int type) {
        // Paging as described above: count and indexShareId travel as strings. type is not sent
        // and is only handed to the callback so it can tell the calling list apart.
        RequestHelper.requestCallback(MmsAction.CIRCLE_EVENT_LIST, new CircleEventListCallback(type),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("count", count),
                new KeyValuePair("indexShareId", indexShareId));
    }

    /**
     * 刷新
     */
    public static void fetchCircleEventRefresh(String groupId, String count, String indexShareId, int type) {
        RequestHelper.requestCallback(MmsAction.CIRCLE_EVENT_REFRESH, new CircleEventRefreshCallback(type),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId),
                new KeyValuePair("count", count),
                new KeyValuePair("indexShareId", indexShareId));
    }

    public static void fetchCircleGroupEvent(String groupId) {
        RequestHelper.requestCallback(MmsAction.CIRCLE_GROUP_EVENT, new EventResultCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId));
    }

    public static void fetchGroupBigImgList(String groupId, Action action)
    {
        RequestHelper.requestCallback(MmsAction.GROUP_BIG_IMG_LIST, action,
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId));
    }
    /**
     * 获取群信息
     */
    public static void fetchGroupInfoWithCallback(String groupId, Action action)
    {
        RequestHelper.requestCallback(MmsAction.GROUP_INFO, action,
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId));
    }


    public static void setGroupOpen(String groupId, String isOpen) {
        RequestHelper.requestCallback(MmsAction.SET_GROUP_OPEN, new StringParamCallback(isOpen),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId),
                new KeyValuePair("isOpen", isOpen));
    }

    public static void setGroupPush(String groupId, String isPush) {
        RequestHelper.requestCallback(MmsAction.SET_GROUP_PUSH, new StringParamRetryCallback(isPush),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId),
                new KeyValuePair("isPush", isPush));
    }

    public static void fetchBigImgList(String shareId) {
        RequestHelper.requestCallback(MmsAction.BIG_IMG_LIST, new CircleBigImgListCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("shareId", shareId));
    }


    public static void queryTargetType(String targetId, String type, Action callback) {
        RequestHelper.requestCallback(MmsAction.QUERY_TARGET_TYPE, callback,
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("targetId", targetId),
                new KeyValuePair("type", type));
    }

    public static void sendTargetMessage(String targetId, String type, String targetMobile, String content, Action callback) {
        RequestHelper.requestCallback(MmsAction.SEND_TARGET_MESSAGE, callback,
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("targetId", targetId),
                new KeyValuePair("targetMobile", targetMobile),
                new KeyValuePair("content", content),
                new KeyValuePair("type", type));
    }


    public static void fetchShareForward(String shareId) {
        RequestHelper.requestCallback(MmsAction.SHARE_FORWARD, new ForwardResultCodeCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("shareId", shareId));
    }

    public static void fetchShareText(String shareId) {
        RequestHelper.requestCallback(MmsAction.SHARE_TEXT, new StringAnswerCallback(shareId),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("shareId", shareId));
    }

    public static void fetchCircleListByIndex(String groupId, String count, String indexId) {
        RequestHelper.requestCallback(MmsAction.CIRCLE_LIST_BY_INDEX, new SuccessOnlyCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", groupId),
                new KeyValuePair("count", count),
                new KeyValuePair("indexId", indexId));
    }

    public static void fetchCircleListPage(String count, String indexId) {
        RequestHelper.requestCallback(MmsAction.CIRCLE_LIST_PAGE, new ResultCodeCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("count", count),
                new KeyValuePair("indexId",indexId));
    }

    /**
     * Used only by the join-application branch of handleCircleStatusMessage, to fetch a circle
     * that is not yet stored locally.
     */
    private static void fetchCircleInfo(String circleId) {
        RequestHelper.requestCallback(MmsAction.CIRCLE_INFO, new CircleListSaveCallback(),
                new KeyValuePair("appToken", UserSession.getAppToken()),
                new KeyValuePair("groupId", circleId));
    }

    /**
     * 处理圈子推送消息，按 funcode 分发
     */
    public static void handleCircleMessage(JsonResponse data) {
        int funcodeInt = data.getInt("funcode");
        String msgId = data.getString("msgid");
        String message = data.getString("message");
        JSONObject json = JSON.parseObject(message);
        // The receipt is sent before dispatch, for any funcode, so a message with an unknown
        // funcode is still acknowledged and then ignored.
        PushMessageHandler.sendReceipt(msgId);
        if(MmsAction.CODE_901 == funcodeInt) {
            handleCircleStatusMessage(json);
        } else if(MmsAction.CODE_902 == funcodeInt) {
            handleCommentMessage(json);
        } else if(MmsAction.CODE_903 == funcodeInt) {
            handleLikeMessage(json);
        }
    }

    /**
     * 处理点赞的推送消息
     */
    private static void handleLikeMessage(JSONObject json) {
        // groupId comes from the top-level message; the other fields come from the nested
        // groupInfo JSON string.
        String groupId = json.getString("groupId");
        String groupInfo = json.getString("groupInfo");
        if(TextUtils.isEmpty(groupInfo)) {
            return;
        }
        JSONObject infoJson = JSON.parseObject(groupInfo);
        String type = infoJson.getString("type");
        String shareId = infoJson.getString("shareId");
        String userMobile = infoJson.getString("userMobile");
        String imgListId = infoJson.getString("imgListId");
        //表示单独动态点赞
        if("1".equals(type)) {
            // An empty userMobile selects the two-argument update; otherwise the liker's mobile
            // number is passed as well.
            if(TextUtils.isEmpty(userMobile)) {
                CircleEventDao.updateIsLike(groupId, shareId);
            } else {
                CircleEventDao.updateIsLike(groupId, shareId, userMobile);
            }
        } else {
            CircleBigImgDetailDao.updateIsLike(groupId, shareId, imgListId);
            // The stored like count is a string, so it is parsed, incremented and written back:
            // "4" becomes "5". A null or non-numeric stored count throws NumberFormatException.
            CircleBigImgDetailDao.updateLikeCount(groupId, shareId, imgListId, String.valueOf(Integer.valueOf(CircleBigImgDetailDao.getLikeCount(groupId, shareId, imgListId)) + 1));
        }
        EventSender.send(400118);
    }

    /**
     * 处理评论推送消息
     */
    private static void handleCommentMessage(JSONObject json) {
        String groupId = json.getString("groupId");
        String groupInfo = json.getString("groupInfo");
        String comInfo = json.getString("comInfo");
        // Both strings must be non-empty, although only comInfo is parsed below.
        if(TextUtils.isEmpty(comInfo) || TextUtils.isEmpty(groupInfo)) {
            return;
        }
        JSONObject comJson = JSON.parseObject(comInfo);
        CircleCommentDto dto = new CircleCommentDto();
        String type = comJson.getString("type");
        // type "1" is a comment on a post, stored as commentType 1 with no image fields. Anything
        // else is an image comment, stored as type 2 with its imgListId and thumbnail.
        if("1".equals(type)) {
            dto.setCommentType(1);
            dto.setImgListId(null);
            dto.setSmallImg(null);
        } else {
            dto.setImgListId(comJson.getString("imgListId"));
            dto.setSmallImg(comJson.getString("smallImg"));
            dto.setCommentType(2);
        }
        dto.setGroupId(groupId);
        dto.setShareId(comJson.getString("shareId"));
        dto.setUserMobile(comJson.getString("userMobile"));
        dto.setTargetMobile(comJson.getString("targetMobile"));
        dto.setContent(comJson.getString("content"));
        dto.setDate(comJson.getString("date"));
        // Pushed comments are stored as unread (0); status messages below are stored with isRead
        // 1.
        dto.setIsRead(0);
        dto.setLocalMobile(UserSession.getMobileString());
        CircleEventDao.updateComCount(groupId, comJson.getString("shareId"));
        CircleCommentDao.save(dto);
        CircleListDao.updateUpdateTime(groupId);
        // In single-SIM mode the only alert is a vibration, and only if the user enabled it. In
        // double-SIM mode a notification is shown, with its id taken per group from the numeric
        // groupId; a non-numeric groupId makes Long.parseLong throw.
        if(!MmsUtils.isDoubleSimEnabled()) {
            if(UserSession.isVibrateRemind()){
                MmsUtils.vibrate(500);
            }
        } else {
            NotificationHelper.showCircleNotification(NoticeIdDao.getCircleNoticeId(Long.parseLong(groupId)), groupId, 1);
        }
        EventSender.send(400098);
        EventSender.send(100013);
    }

    /**
     * 处理圈子状态推送消息
     */
    private static void handleCircleStatusMessage(JSONObject json) {
        // The keys differ from the stored field names: circleId becomes groupId, functionType
        // becomes the message type, and status becomes isOK.
        String type = json.getString("type");
        String id = json.getString("id");
        String groupId = json.getString("circleId");
        String itemStr = json.getString("functionType");
        String isOK = json.getString("status");
        String mobile = json.getString("mobile");
        String groupName = json.getString("groupName");
        String date = json.getString("date");

        String isOk = isOK;
        // The stored view type is 0 for type "1" and 2 for every other type.
        int viewTypeStatus = 2;

        if("1".equals(type)) {
            viewTypeStatus = 0;
        } else {
            viewTypeStatus = 2;
            // functionType must parse as an integer; null or non-numeric text throws
            // NumberFormatException. Values outside 2 to 5 leave isOk as received and change no
            // circle.
            switch (Integer.valueOf(itemStr)) {
                // For a known circle, type "2" with status "1" marks the circle as joined. An
                // unknown circle is fetched from the server, and CircleListSaveCallback handles
                // the result.
                case 2://加群申请
                    if(CircleListDao.getCircleIsExist(groupId)) {
                        isOk = isOK;
                        if("2".equals(type) && "1".equals(isOK)) {
                            CircleListDao.updateCircleViewTypeJoin(groupId);
                        }
                    } else {
                        fetchCircleInfo(groupId);
                    }
                    break;
                case 3://删除群成员
                    // Member removal, dissolution and kick-out store a null isOk, so these records
                    // carry no status.
                    isOk = null;
                    break;
                case 4://解散圈群
                    // The event is sent before the local circle row is deleted.
                    EventSender.send(400123);
                    CircleListDao.delCircle(groupId);
                    isOk = null;
                    break;
                case 5: //1=踢出圈子  2=删除圈群
                    isOk = null;
                    // The circle stays stored but its view type is switched to "out".
                    CircleListDao.updateCircleViewTypeOut(groupId);
                    break;
            }

        }
        CircleMessageDto dto = new CircleMessageDto();
        dto.setId(id);
        dto.setMobile(mobile);
        dto.setGroupName(groupName);
        dto.setType(itemStr);
        dto.setDate(date);
        dto.setViewTypeStatus(viewTypeStatus);
        dto.setIsOK(isOk);
        dto.setStatus(null);
        dto.setIsRead(1);
        dto.setGroupId(groupId);
        dto.setLocalMobile(UserSession.getMobileString());
        // saveOrUpdate, keyed by the pushed id, lets a repeated push overwrite the earlier record
        // instead of adding a second one.
        CircleMessageDao.saveOrUpdate(dto);
        if(!MmsUtils.isDoubleSimEnabled()) {
            if(UserSession.isVibrateRemind()){
                MmsUtils.vibrate(500);
            }
        } else {
            // All status messages share one notification id, taken from the fixed key 901 rather
            // than per group. The badge is updated only on this double-SIM path.
            NotificationHelper.showCircleNotification(NoticeIdDao.getCircleNoticeId(901L), groupId, 0);
            BadgeUtils.updateBadge();
        }
        EventSender.send(400085);
        EventSender.send(100013);
    }
}
