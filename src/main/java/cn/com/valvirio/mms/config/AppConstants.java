/*
 * Shared constants for the app: integer, byte and string codes, action strings, key names, storage
 * paths, file extensions and a list of Android permissions. Most are grouped into nested
 * interfaces, whose fields are implicitly public, static and final. The class also holds a small
 * set of process-wide mutable state behind static getters and setters: the last sync time, a login
 * flag, a syncing flag and a token. One public counter, sequence, is also mutable. threadNameOf
 * turns a numeric code into a readable name, falling back to the number itself.
 */
package cn.com.valvirio.mms.config;

import android.Manifest;
import android.os.Environment;

/**
 * Every member is static, so the class is only ever used through its name and no instance is
 * needed.
 */
public class AppConstants {
    /**
     * STATE_OFF and STATE_ON hold the same values as STATE_ZERO and STATE_ONE further down (0 and
     * 1), so comparisons against either pair give the same result.
     */
    public final static int STATE_OFF = 0;
    public final static int STATE_ON = 1;
    /**
     * The texts "1" and "0" appear under several names in this class (FLAG_TRUE_TEXT,
     * FLAG_ON_TEXT, SYNC_FLAG_ONE, FLAG_ONE_ALT and others). Compare incoming strings with equals,
     * because a value read back from storage or an intent is a different object from the interned
     * literal.
     */
    public final static String FLAG_TRUE_TEXT = "1";
    public final static String FLAG_FALSE_TEXT = "0";

    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;

    public final static String FLAG_ON_TEXT = "1";
    public final static String FLAG_OFF_TEXT = "0";

    /**
     * Go by the values, not the names: CODE_1100_TEXT is 10 and CODE_1100 is 20. The number 1100
     * itself is held by CODE_1100_STR and CODE_1100_INT near the end of the class.
     */
    public final static int CODE_1100_TEXT = 10;
    public final static int CODE_1100 = 20;
    public final static int DEFAULT_ZERO_TEXT = 30;
    public final static int MAX_LENGTH = 12;
    public final static int DEFAULT_ONE_TEXT = 11;

    public final static int CODE_15 = 15;
    public final static int CODE_13 = 13;
    public final static int CODE_14 = 14;

    public final static int CODE_21 = 21;
    public final static int CODE_23 = 23;
    public final static int CODE_22 = 22;
    public final static int CODE_25 = 25;
    public final static int CODE_24 = 24;

    public final static int CODE_127 = 127;
    public final static int CODE_35 = 35;

    public final static int CODE_101 = 101;
    public final static int CODE_102 = 102;

    public final static String appKey = "YOUR_APP_KEY";
    public final static String signatureSuffix = "$#VALVIRIO";
    /**
     * The two tags are the opening and closing forms of the same element. For example, msgOpenTag
     * + "hi" + msgCloseTag gives "<msg>hi</msg>".
     */
    public static final String msgOpenTag = "<msg>";
    public static final String msgCloseTag = "</msg>";

    /**
     * These two values are not among the cases threadNameOf names, so threadNameOf(THREAD_POSTING)
     * returns "0" and threadNameOf(THREAD_ASYNC_FLAG) returns "1".
     */
    public static final int THREAD_POSTING = 0;
    public static final int THREAD_ASYNC_FLAG = 1;
    /**
     * sequence is the only public field here without final, so any class can read and overwrite
     * it. It starts at 0 in every new process because nothing here persists it. A
     * read-then-increment is not atomic, so callers updating it from several threads must
     * coordinate among themselves.
     */
    public static int sequence = 0;
    /**
     * apkFilePrefix and apkFileSuffix bracket a file name. For example, apkFilePrefix + "2" +
     * apkFileSuffix gives "ValvirioM_2.apk".
     */
    public static final String apkFilePrefix = "ValvirioM_";
    public static final String apkFileSuffix = ".apk";

    /**
     * The nested interfaces serve only as namespaces for constants. A field holding a compile-time
     * constant is inlined into the code that uses it, so changing a value requires recompiling
     * those callers.
     */
    public interface ModuleTypes {
        String moduleTypeKey = "module_type";
        String moduleMms = "mms";
        String moduleGroup = "group";
        String moduleTalk = "talk";
    }

    /**
     * The codes 0x01 to 0x07 fit in a signed byte without a cast. A value above 0x7F would need an
     * explicit (byte) cast.
     */
    public interface MediaTypeBytes {
        byte mediaOne = 0x01;
        byte mediaTwo = 0x02;
        byte mediaThree = 0x03;
        byte mediaFour = 0x04;
        byte mediaFive = 0x05;
        byte mediaSix = 0x06;
        byte mediaSeven = 0x07;
    }

    /**
     * This group mixes strings with int codes. The int codes run 0x00, 0x02 to 0x08 and 0x0B, so
     * 0x01, 0x09 and 0x0A have no entry here.
     */
    public interface CommandKeys {
        String commandAction = "cn.com.valvirio.mms.SAFE_TALK_COMMAND_ACTION";
        String commandKey = "commandKey";
        String callRoomIdKey = "call_roomId";
        int commandCodeTwo = 0x02;
        int commandCodeThree = 0x03;
        int commandCodeFour = 0x04;
        int commandCodeFive = 0x05;
        int commandCodeSix = 0x06;
        int commandCodeSeven = 0x07;
        int commandCodeEight = 0x08;
        String optKey = "opt_key";
        int commandCodeZero = 0x00;
        int commandCodeEleven = 0x0b;
    }

    public interface EventBytes {
        byte eventOne = 0x01;
        byte eventTwo = 0x02;
        byte eventThree = 0x03;
        byte eventFour = 0x04;
        byte eventFive = 0x05;
        byte eventSix = 0x06;
        byte eventSeven = 0x07;
        /**
         * 0x7F is 127, the largest positive byte value, and equals CODE_127.
         */
        byte eventMax = 0x7F;
    }

    /**
     * These strings hold the same digits as the int constants LEVEL_ONE to LEVEL_THREE and the
     * strings in LevelValuesAlt. Moving between the int and string forms takes String.valueOf or
     * Integer.parseInt; for example, String.valueOf(LEVEL_TWO) equals levelTwo.
     */
    public interface LevelValues {
        String levelOne = "1";
        String levelTwo = "2";
        String levelThree = "3";
    }

    public interface ToggleValues {
        String toggleOn = "1";
        String toggleOff = "0";
    }

    public interface MsgTypeBytes {
        byte msgTypeOne = 0x01;
        byte msgTypeTwo = 0x02;
        byte msgTypeThree = 0x03;
        byte msgTypeFour = 0x04;
    }

    public interface UpgradeKeys {
        int updateCodeZero = 0x0;
        int updateCodeOne = 0x01;
        String newVersionKey = "newVersion";
        String downloadUrlKey = "downloadUrl";
        String typeKey = "type";
        int checkCodeZero = 0x00;
        int checkCodeOne = 0x01;
        /**
         * -1 lies outside the 0/1 range used by both the update codes and the check codes, so it
         * can be told apart from every one of them.
         */
        int noneCode = -1;
        String checkFromKey = "check_from";
    }

    public interface DownloadActions {
        String downloadStart = "download_start";
        String downloadStop = "download_stop";
    }

    public interface MsgCodeBytes {
        byte msgCodeOne = 0x01;
        byte msgCodeTwo = 0x02;
        byte msgCodeThree = 0x03;
        byte msgCodeFour = 0x04;
        byte msgCodeFive = 0x05;
        byte msgCodeSix = 0x06;
        byte msgCodeSeven = 0x07;
        byte msgCodeEight = 0x08;
        byte msgCodeNine = 0x09;
        byte msgCodeTen = 0x0A;
    }

    public interface TypeCodes {
        int typeOne = 0x01;
        int typeTwo = 0x02;
        int typeThree = 0x03;
    }

    /**
     * Each key is matched exactly and case-sensitively, so whoever reads a value must use the same
     * constant as whoever wrote it. atSymbol and atAllText are text values rather than keys;
     * atAllText is atSymbol followed by "all".
     */
    public interface ChatKeys {
        String roomInfoKey = "roomInfo";
        String roomIdKey = "room_id";
        String roomNameKey = "room_name";
        String roomSendOptKey = "room_send_opt";
        String roomIsReceiveKey = "room_is_receive";
        String inviteMembersKey = "invite_members";
        String isFromLockPageKey = "isFromLockPage";
        String isMuteKey = "is_mute";
        String isSpeakOnKey = "is_speak_on";
        String threadIdKey = "threadId";
        String pushMsgLogKey = "push_msg_log";
        String pushMsgRebootReceiptKey = "push_msg_reboot_receipt";
        String pushMsgIdKey = "push_msg_id";
        String replaceMobileKey = "replace_mobile";
        String optWhatKey = "opt_what";
        String delayTimeKey = "delay_time";
        String repeatTimesKey = "repeat_times";
        String repeatCountKey = "repeat_count";
        String extDataKey = "ext_data";
        String forMsgKey = "forMsg";
        String selectChatRoomKey = "selectChatRoom";
        String showLockKey = "show_lock";
        String noticeServiceIdKey = "notice_service_id";
        String downloadOptKey = "download_opt";
        String roomTypeKey = "room_type";
        String downloadSmsImgKey = "download_sms_img";
        String smsId = "sms_id";
        String downloadChatImgKey = "download_chat_img";
        String downloadPosKey = "download_pos";
        String valvirioMmsNotificationKey = "valvirio_mms_notification";
        String exitTypeKey = "exit_type";
        String isHasMultSimKey = "isHasMultSim";
        String isOpenSosKey = "isOpenSos";
        String smsCommonEntityKey = "sms_common_entity";
        String dataEntityKey = "dataEntity";
        String inviteSizeKey = "inviteSize";
        String smsMsgId = "sms_msg_id";
        String sosSmsHide = "sos_sms_hide";
        String smsMms = "sms_mms";
        String smsDelete = "sms_del";
        String isConvertSms = "is_convert_sms";
        String moduleNameKey = "moduleName";
        String autoSms = "auto_sms";
        String editNameKey = "editName";
        String mobileKey = "mobile";
        String chatMsgKey = "chat_msg";
        String msgFlagKey = "msgFlag";
        String avatarPhoneKey = "avatar_phone";
        String fileIdKey = "file_id";
        String allMemberRoomIdKey = "all_member_roomId";
        String chatTypeKey = "chat_type";
        String allMemberKey = "all_member";
        String transferMemberKey = "transfer_member";
        String atMemberKey = "at_member";
        String atAllKey = "at_all";
        String atSymbol = "@";
        String atAllText = "@all";
        String chatMsgDtoKey = "chat_msg_dto";
        String downloadCallbackWhatKey = "download_callback_what";
        String vUserTag = "VUser";
        String existPhoneKey = "existPhone";
    }

    /**
     * The codes run from 100 to 111 with no entry for 110.
     */
    public interface ServerCodes {
        int code100 = 100;
        int code101 = 101;
        int code102 = 102;
        int code103 = 103;
        int code104 = 104;
        int code105 = 105;
        int code106 = 106;
        int code107 = 107;
        int code108 = 108;
        int code109 = 109;
        int code111 = 111;
    }

    public interface StatusCodes {
        int statusZero = 0;
        int statusOne = 1;
        int statusTwo = 2;

    }

    /**
     * These are lookup keys. Data written under one string is found only by that exact string, so
     * editing a value here separates new reads from anything stored under the old text. Note the
     * mixed case in "last_login_Mobile" and "fs_TLSPort".
     */
    public interface PrefKeys {
        String talkieVibrateKey = "talkie_vibrate";
        String reqLoginKey = "req_login";
        String lastLoginMobileKey = "last_login_Mobile";
        String circleContactsKey = "circle_contacts";
        String isComeInAlbumKey = "isComeInAlbum";
        String isAlreadyUpdateKey = "is_already_update";
        String isDbUpdateKey = "is_db_update";
        String fsUuidKey = "fs_uuid";
        String fsIpKey = "fs_ip";
        String fsPortKey = "fs_port";
        String fsTlsPortKey = "fs_TLSPort";
        String isDebugKey = "key_isDebug";
        String msgNoticeKey = "msgNotice";
        String detailMsgKey = "detailMsg";
        String voiceRemindKey = "voiceRemind";
        String vibrateRemindKey = "vibrateRemind";
        String asMsgSendKey = "asMsgSend";
        String earphoneModuleKey = "earphoneModule";
        String showHeadKey = "showHead";
        String simChooseKey = "simChoose";
        String synSmsWifiKey = "syn_sms_wifi";
        String synBlackListKey = "syn_black_list";
        String synSmsMustKey = "syn_sms_must";
        String synTypeKey = "syn_type";
        String synFirstKey = "syn_first";
        String synLastTimeKey = "syn_last_time";
        String fingerprintKey = "fingerprint";
        String openTypeKey = "openType";
        String safePwdKey = "safePwd";
        String mobileInfoKey = "mobileInfo";
        String talkieCallTimeKey = "talkie_call_time";
        String talkieTrafficKey = "talkie_traffic";
        String talkieNewMsgKey = "talkie_new_msg";
        String talkieCallKey = "talkie_call";
        String talkieNotCallNightKey = "talkie_not_call_night";
        String talkieVoiceKey = "talkie_voice";
        String talkieCallVoiceKey = "talkie_call_voice";
    }

    public interface SyncStates {
        int syncStateZero = 0;
        int syncStateOne = 1;
        int syncStateTwo = 2;
        int syncStateThree = 3;
        int syncStateFour = 4;
        int syncStateFive = 5;
        int syncStateSix = 6;
    }

    public interface FlagValues {
        int flagNone = -1;
        int flagZero = 0;
        /**
         * 32 and 64 are the single bits 1<<5 and 1<<6, so they do not overlap when combined with
         * |. flagNone is -1, which in two's complement has every bit set.
         */
        int flagBit32 = 32;
        int flagBit64 = 64;
    }

    public interface ResultCodes {
        int resultCodeTen = 10001;
    }

    public interface TokenPrefs {
        String tokenPrefKey = "valvirio_token";
        String searchFromKey = "search_from";
    }

    public interface RetryTimeouts {
        long timeoutShort = 6;
        long timeoutMedium = 30;
        long timeoutLong = 90;
    }

    public interface EmergencyPackage {
        String emergencyPackageName = "com.android.emergency";
    }

    public interface ActionBytes {
        byte actionOne = 0x01;
        byte actionTwo = 0x02;
        byte actionThree = 0x03;
    }

    /**
     * The product is computed in int: 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which is one week.
     * Int arithmetic overflows past 2,147,483,647 ms (about 24.8 days), so a longer span would
     * need a long operand such as 1000L.
     */
    public static final int cacheDurationMs = 1000 * 60 * 60 * 24 * 7;

    /**
     * Being a separate nested class, StoragePaths is initialized on its own, the first time one of
     * its fields is read. From then on its paths are fixed for the life of the process. Nothing
     * here creates the directories on disk.
     */
    public static final class StoragePaths {

        /**
         * Evaluated once, when StoragePaths is first loaded. Every other path in this class is
         * built by appending to this root.
         */
        public static final String sdcardRoot = Environment.getExternalStorageDirectory().toString();
        public static final String cacheDir = sdcardRoot + "/ValvirioM/.cache";
        public static final String compressDir = sdcardRoot + "/ValvirioM/.compress";
        public static final String downloadDir = sdcardRoot + "/ValvirioM/download";
        public static final String partDir = sdcardRoot + "/ValvirioM/part";
        public static final String circleHeadDir = sdcardRoot + "/ValvirioM/circle_head";
        /**
         * Each path extends one declared above it, and static initializers run top to bottom. A
         * base path must therefore stay above the paths that use it. For example, with root
         * "/storage/emulated/0", cacheImageDir is "/storage/emulated/0/ValvirioM/.cache/image".
         */
        public static final String cacheImageDir = cacheDir + "/image";
        public static final String cacheRecordDir = cacheDir + "/record";
        public static final String contactUriDir = cacheDir + "/contact_uri";
        public static final String compressImageDir = compressDir + "/image";
        public static final String downloadImageDir = downloadDir + "/image";
        public static final String downloadVcfDir = downloadDir + "/vcf";
        public static final String downloadAudioDir = downloadDir + "/audio";
        public static final String downloadFileDir = downloadDir + "/file";
        public static final String sVideoPath = cacheDir + "/video";
        public static final String sSmsCachePath = cacheDir + "/sms";
        /**
         * This path is three levels deep: root + "/ValvirioM/.cache" + "/sms" + "/audio".
         */
        public static final String sSmsAudioPath = sSmsCachePath + "/audio";
        public static final String sSmsImagePath = sSmsCachePath + "/image";
        public static final String sSmsVideoPath = sSmsCachePath + "/video";
    }

    public static final class ServiceCodes {
        public static final String code4001 = "4001";
        public static final String code4002 = "4002";
        public static final String code4003 = "4003";
        public static final String code4004 = "4004";
        /**
         * code4002Alias refers to the same string as code4002, so the two are always equal and
         * changing code4002 changes both.
         */
        public static final String code4002Alias = code4002;
        public static final String code8001 = "8001";
        public static final String code8002 = "8002";
        public static final String code11001 = "11001";
    }

    public interface SignValues {
        /**
         * These are the same three values that Integer.signum returns, so a signum result can be
         * compared against them directly.
         */
        int signNegative = -1;
        int signZero = 0;
        int signOne = 1;
    }

    public interface PairCodes {
        int pairOne = 1;
        int pairTwo = 2;
    }

    /**
     * Extensions are stored lowercase and without a leading dot. To match them, the caller strips
     * the dot from a file name and normalizes its case.
     */
    public interface FileExtensions {
        String extHtml = "html";
        String extPdf = "pdf";
        String extTxt = "txt";
        String extChm = "chm";
        String extWord = "word";
        String extExcel = "excel";
        String extPpt = "ppt";
        String extVcf = "vcf";
        String extJpg = "jpg";
        String extJpeg = "jpeg";
        String extPng = "png";
        String extGif = "gif";
        String extAac = "aac";
        String extM4a = "m4a";
        String extMp3 = "mp3";
        String extAmr = "amr";
        String extOgg = "ogg";
        String extPcm = "pcm";
        String ext3gpp = "3gpp";
        String ext3gp = "3gp";
        String extMp4 = "mp4";
    }

    public static final int SEARCH_ZERO = 0;
    public static final int SEARCH_ONE = 1;
    public static final int SEARCH_TWO = 2;
    public static final String searchTypeKey = "SearchType";
    public static final String privacyPolicyUrl = "http://www.privacy-host.example/private.html";
    public static final String noticeReceiverAction = "valvirio.action.VARGOM_NOTICE_RECEIVER";
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final String dialerPackage = "cn.com.valvirio.dialer";
    public static final String shareUrl = "http://cdn-download.share-host.example/share/call/app.html";
    public static final String activeToKey = "iVALVIRIO_MOBILEISACTIVETO";
    public static final String vcodeKey = "iVALVIRIO_MOBILE_VCODE";
    public static final String dbPath = "/data/data/cn.com.valvirio.mms/databases/dbname.db";
    /**
     * The array lists ten Android permissions. ACCESS_NETWORK_STATE is a normal permission granted
     * at install time. The other nine are dangerous permissions, which on Android 6.0 and later
     * must also be granted at runtime. The final modifier fixes only the array reference; the
     * elements can still be reassigned.
     */
    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE
    };
    /**
     * This is the same string as EmergencyPackage.emergencyPackageName, so the two names always
     * agree.
     */
    public static final String emergencyPackage = EmergencyPackage.emergencyPackageName;
    public static final String sessionPackage = "com.sky.activity";
    public static final String logTag = "ValvirioM";
    /**
     * These are the text and numeric forms of 1100:
     * String.valueOf(CODE_1100_INT).equals(CODE_1100_STR) is true.
     */
    public static final String CODE_1100_STR = "1100";
    public static final int CODE_1100_INT = 1100;
    public static final String FLAG_ZERO_PLAIN = "0";
    public static final String FLAG_ONE_PLAIN = "1";
    public static final int CODE_1500 = 1500;
    public static final String imgLogTag = "ValvirioImg";

    public interface LevelValuesAlt {
        String levelAltOne = "1";
        String levelAltTwo = "2";
        String levelAltThree = "3";
    }

    public static final String sentReceiverAction = "com.android.messaging.receiver.SendStatusReceiver.MESSAGE_SENT";
    public static final String deliveredReceiverAction = "com.android.messaging.receiver.SendStatusReceiver.MESSAGE_DELIVERED";
    /**
     * This has the same value as PrefKeys.synTypeKey ("syn_type"), so a value written under either
     * name is read back by the other.
     */
    public static final String synTypeKey = "syn_type";
    public static final byte BYTE_ZERO = 0x00;
    public static final byte BYTE_ONE = 0x01;
    public static final String SYNC_FLAG_ZERO = "0";
    public static final String SYNC_FLAG_ONE = "1";
    public static final String SYNC_FLAG_TWO = "2";
    /**
     * The _ALT strings repeat SYNC_FLAG_ONE and SYNC_FLAG_ZERO, and SYNC_ZERO to SYNC_TWO below
     * repeat SYNC_FLAG_ZERO to SYNC_FLAG_TWO.
     */
    public static final String SYNC_FLAG_ONE_ALT = "1";
    public static final String SYNC_FLAG_ZERO_ALT = "0";

    public interface InterceptAction {
        String smsInterceptAction = "valvirio.intent.action.SMS_IS_INTERCEPT";
    }

    public static final String SYNC_ZERO = "0";
    public static final String SYNC_ONE = "1";
    public static final String SYNC_TWO = "2";
    public static final int CODE_A_ONE = 1;
    public static final int CODE_A_TWO = 2;

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final String FLAG_ONE_TEXT = "1";
    public static final String FLAG_ZERO_TEXT = "0";
    public static final String FLAG_ONE_ALT = "1";
    public static final String FLAG_ZERO_ALT = "0";
    public static final String tokenKey = "appToken";
    public static final String loginFlagKey = "loginFlag";
    public static final String vmessageFlagKey = "vmessageFlag";
    public static final String nicknameKey = "nickname";
    public static final String directIdKey = "directId";
    public static final String syncFlagKey = "syncFlag";
    public static final String userGesPwd = "userGesPwd";

    /**
     * Process-wide state with Java defaults: lastSyncTime 0, loggedIn and syncing false, token
     * null. These are plain statics with no volatile or locking, so code that reads and writes
     * them from several threads must arrange its own ordering.
     */
    private static long lastSyncTime;
    private static boolean loggedIn;
    private static boolean syncing;
    private static String token;

    public static long getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * Any long is accepted. Nothing checks that the new time is later than the stored one.
     */
    public static void setLastSyncTime(long t) {
        lastSyncTime = t;
    }

    /**
     * Only lastSyncTime and syncing are reset; loggedIn and token keep their values. The two
     * writes are separate, so another thread can observe one changed before the other.
     */
    public static void resetSyncState() {
        lastSyncTime = 0;
        syncing = false;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public static boolean isSyncing() {
        return syncing;
    }

    public static void setSyncing(boolean value) {
        syncing = value;
    }

    /**
     * Returns null if setToken has never been called, and "" after clearToken. Callers must treat
     * both as having no token.
     */
    public static String getToken() {
        return token;
    }

    public static void setToken(String t) {
        token = t;
    }

    /**
     * The token becomes an empty string, not null. A later getToken therefore returns "", which is
     * distinct from the initial null.
     */
    public static void clearToken() {
        token = "";
    }

    /**
     * The four named codes are exact matches, not ranges. For example, threadNameOf(200000000)
     * returns "MAIN", while 200000001 falls through to the default.
     */
    public static String threadNameOf(int value) {
        switch (value) {
            case 100000000:
                return "POSTING";
            case 200000000:
                return "MAIN";
            case 300000000:
                return "BACKGROUND";
            case 400000000:
                return "ASYNC";
            default:
                // Any other value becomes its decimal text. For example, 5 gives "5" and -5 gives
                // "-5".
                return String.valueOf(value);
        }
    }
}
