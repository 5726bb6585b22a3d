package cn.com.valvirio.mms.helper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acircle.CircleMessageActivity;
import cn.com.valvirio.mms.acircle.NewCommentActivity;
import cn.com.valvirio.mms.amessage.MmsSmsSendActivity;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.database.dao.NoticeIdDao;
import cn.com.valvirio.mms.database.dto.NoticeIdDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.service.NoticeService;

import org.xutils.x;

/**
 * Posts and cancels the app's notifications. Message, group and circle notices use the id that
 * NoticeIdDao keeps for (module, target); talkie actions go back to the app through NoticeService.
 */
public class NotificationHelper {

    private static final String CHANNEL_MESSAGE = "valvirio_message";
    private static final String CHANNEL_TALKIE = "valvirio_talkie";
    private static final String CHANNEL_PROGRESS = "valvirio_progress";
    private static final String NOTICE_ACTION = "valvirio.action.VARGOM_NOTICE_RECEIVER";

    private static NotificationManager manager;

    public static void preload(Context context) {
        manager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = getNotificationManager();
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_TALKIE,
                context.getString(R.string.text_talkie), NotificationManager.IMPORTANCE_HIGH));
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_PROGRESS,
                context.getString(R.string.text_notice_enter), NotificationManager.IMPORTANCE_LOW));
    }

    public static NotificationManager getNotificationManager() {
        if (manager == null) {
            preload(x.app());
        }
        return manager;
    }

    public static void cancelNotification(int noticeId) {
        getNotificationManager().cancel(noticeId);
    }

    /**
     * Cancels the notice of one target of a module (0 SMS thread, 1 group room, 2 talkie room,
     * 3 circle).
     */
    public static void cancelNotification(int module, long target) {
        cancelNotification(NoticeIdDao.getNoticeId(module, target));
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        activity.startActivity(intent);
    }

    /**
     * New SMS or V-message in a thread; a tap opens the conversation.
     */
    public static void showNotification(long threadId, String address, String name, String content) {
        if (!UserSession.isMsgNotice()) {
            return;
        }
        Context context = x.app();
        Intent intent = new Intent(context, MmsSmsSendActivity.class);
        intent.setAction(MmsSmsSendActivity.ACTION_NORMAL);
        intent.putExtra(MmsSmsSendActivity.THREAD_ID, threadId);
        intent.putExtra(MmsSmsSendActivity.PHONE_NUMBER, address);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int noticeId = NoticeIdDao.getMmsSmsNoticeId(threadId);
        String title = TextUtils.isEmpty(name) ? address : name;
        notify(noticeId, messageBuilder(title, content)
                .setContentIntent(activityIntent(noticeId, intent)));
    }

    /**
     * New group chat message; a tap brings the app to the front.
     */
    public static void showNotice(int noticeId, String title, String content) {
        if (!UserSession.isMsgNotice()) {
            return;
        }
        notify(noticeId, messageBuilder(title, content)
                .setContentIntent(activityIntent(noticeId, launchIntent())));
    }

    /**
     * A message notice as the notice settings want it: without the sender and the text when
     * details are off.
     */
    private static NotificationCompat.Builder messageBuilder(String title, String content) {
        if (!UserSession.isDetailMsg()) {
            title = x.app().getString(R.string.app_name);
            content = x.app().getString(R.string.text_title_new_message);
        }
        return builder(messageChannel(), title, content);
    }

    /**
     * The message channel that sounds and vibrates as the notice settings say: a channel keeps
     * its sound and vibration once made, so each setting has its own.
     */
    private static String messageChannel() {
        boolean voice = UserSession.isVoiceRemind();
        boolean vibrate = UserSession.isVibrateRemind();
        String id = CHANNEL_MESSAGE + (voice ? "_sound" : "") + (vibrate ? "_vibrate" : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id,
                    x.app().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            if (!voice) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            getNotificationManager().createNotificationChannel(channel);
        }
        return id;
    }

    /**
     * Circle notice: type 1 a new comment in groupId, otherwise a circle message.
     */
    public static void showCircleNotification(int noticeId, String groupId, int type) {
        Context context = x.app();
        Intent intent;
        String content;
        if (type == 1) {
            intent = new Intent(context, NewCommentActivity.class);
            intent.putExtra("groupId", groupId);
            content = context.getString(R.string.text_title_new_message);
        } else {
            intent = new Intent(context, CircleMessageActivity.class);
            content = context.getString(R.string.circle_message_top_tip_notice);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify(noticeId, builder(messageChannel(), context.getString(R.string.app_name), content)
                .setContentIntent(activityIntent(noticeId, intent)));
    }

    public static void showProgress(String title, String content, int progress, PendingIntent intent) {
        NotificationCompat.Builder builder = builder(CHANNEL_PROGRESS, title, content)
                .setProgress(100, progress, false)
                .setOnlyAlertOnce(true)
                .setOngoing(progress < 100)
                .setAutoCancel(progress >= 100);
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        notify(NoticeIdDto.DOWNLOAD_NEWVERSION_ID, builder);
    }

    /**
     * The talk room left for the background; a tap returns to the current room.
     */
    public static void showNotice(int noticeId, String title, int unread, String content,
                                  TalkieRoomDto room, int module) {
        String text = TextUtils.isEmpty(content) ? x.app().getString(R.string.talkie_is_speaking) : content;
        notify(noticeId, builder(module == NoticeIdDto.MODEL_TALKIE ? CHANNEL_TALKIE : messageChannel(), title, text)
                .setNumber(unread)
                .setContentIntent(serviceIntent(106, room.getRoomId())));
    }

    /**
     * A call into a talk room: accept, reject, or tap to open the call screen.
     */
    public static void showCallNotice(int noticeId, String nickname, String roomName,
                                      TalkieRoomDto room, boolean ongoing) {
        Context context = x.app();
        long roomId = room.getRoomId();
        Intent call = noticeIntent(108, roomId);
        call.putExtra("callRoom", room);
        call.putExtra("callMobile", room.getOwnerPhone());
        call.putExtra("callHeadId", room.getOwnerHead());
        call.putExtra("callTipsMsg", context.getString(R.string.talkie_call_you, nickname));
        NotificationCompat.Builder builder = builder(CHANNEL_TALKIE,
                context.getString(R.string.talkie_call_title, nickname, roomName),
                context.getString(R.string.talkie_call_you, nickname))
                .setOngoing(ongoing)
                .setContentIntent(servicePending(108, roomId, call))
                .addAction(0, context.getString(R.string.sure), serviceIntent(104, roomId))
                .addAction(0, context.getString(R.string.cancel), serviceIntent(105, roomId));
        notify(noticeId, builder);
    }

    /**
     * Invitation into a newly created talk room: accept or reject.
     */
    public static void showRoomCreatedNotice(int noticeId, String ownerPid, TalkieRoomDto room) {
        Context context = x.app();
        long roomId = room.getRoomId();
        String owner = TalkieRoomHelper.getContactDisplayName(ownerPid, room.getOwnerName());
        notify(noticeId, builder(CHANNEL_TALKIE, room.getShowRoomName(),
                owner + context.getString(R.string.invited_you_talk_room))
                .setContentIntent(serviceIntent(103, roomId))
                .addAction(0, context.getString(R.string.sure), serviceIntent(103, roomId))
                .addAction(0, context.getString(R.string.cancel), serviceIntent(107, roomId)));
    }

    /**
     * The ongoing notice of the talk room held while the screen is locked, with previous, next and
     * leave buttons. refresh only updates it without alerting again.
     */
    public static void showLockNotice(String roomName, String desc, String total, long roomId,
                                      String ownerHead, long ownerPhone, boolean refresh) {
        Context context = x.app();
        NotificationCompat.Builder builder = builder(CHANNEL_TALKIE, roomName, desc + "  " + total)
                .setOngoing(true)
                .setOnlyAlertOnce(refresh)
                .setContentIntent(serviceIntent(109, roomId))
                .addAction(0, "<", serviceIntent(100, roomId))
                .addAction(0, ">", serviceIntent(101, roomId))
                .addAction(0, context.getString(R.string.talkie_leave_room), serviceIntent(102, roomId));
        notify(NoticeIdDto.NOTICE_ID_TALKIE_ROOM, builder);
    }

    /**
     * The current talk room was dismissed, or this user was removed from it.
     */
    public static void showRoomClosedNotice(boolean removed) {
        Context context = x.app();
        long roomId = AppConstants.getLastSyncTime();
        Intent intent = noticeIntent(111, roomId);
        intent.putExtra("isRemove", removed);
        notify(NoticeIdDto.NOTICE_TALKIE_DESTROY, builder(CHANNEL_TALKIE,
                context.getString(R.string.app_name),
                context.getString(removed ? R.string.talkie_tip_remove : R.string.talkie_room_dismiss))
                .setContentIntent(servicePending(111, roomId, intent)));
    }

    private static NotificationCompat.Builder builder(String channel, String title, String content) {
        return new NotificationCompat.Builder(x.app(), channel)
                .setSmallIcon(R.mipmap.ic_msg_notice)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults((UserSession.isVoiceRemind() ? Notification.DEFAULT_SOUND : 0)
                        | (UserSession.isVibrateRemind()
                        ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS : 0));
    }

    private static void notify(int noticeId, NotificationCompat.Builder builder) {
        getNotificationManager().notify(noticeId, builder.build());
    }

    private static Intent launchIntent() {
        Context context = x.app();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static PendingIntent activityIntent(int requestCode, Intent intent) {
        return PendingIntent.getActivity(x.app(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Intent noticeIntent(int serviceId, long roomId) {
        Intent intent = new Intent(x.app(), NoticeService.class);
        intent.setAction(NOTICE_ACTION);
        intent.putExtra("room_id", roomId);
        intent.putExtra("notice_service_id", serviceId);
        return intent;
    }

    private static PendingIntent serviceIntent(int serviceId, long roomId) {
        return servicePending(serviceId, roomId, noticeIntent(serviceId, roomId));
    }

    private static PendingIntent servicePending(int serviceId, long roomId, Intent intent) {
        int requestCode = serviceId * 31 + (int) (roomId ^ (roomId >>> 32));
        return PendingIntent.getService(x.app(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
