/*
 * Maps server, request and local error codes to user-facing messages, and defines the numeric and
 * string constants that callers compare responses against. A static initializer fills MESSAGE_MAP
 * once, when the class is first loaded. Most messages come from string resources through
 * MmsUtils.getString, and some are stored as literal text. The three getMessage overloads all
 * reduce their argument to a String key and look it up in that one map. Codes that are not in the
 * map get a generic message that includes the code.
 */
package cn.com.valvirio.mms.config;

import android.support.v4.util.SimpleArrayMap;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.MmsUtils;

public class ErrorCodes {

    /**
     * Code value for a successful result.
     */
    public static final int SUCCESS = 0;

    /**
     * Record id constants: NONE_ID (0) means no id is set, and INVALID_ID (-1) marks an id that
     * cannot be used.
     */
    public static final long NONE_ID = 0;
    public static final long INVALID_ID = -1;

    public static final int INVALID = -1;
    // 请求失败
    public static final int REQ_FAILED = 900;
    /**
     * The REQ_* values are local request-failure codes. REQ_TIMEOUT and REQ_NO_NETWORK have
     * messages because the static block registers them under their decimal text (for example
     * "901"). REQ_FAILED and REQ_SEND_FAILED have no entry of their own.
     */
    public static final int REQ_TIMEOUT = 901;
    public static final int REQ_SEND_FAILED = 902;
    public static final int REQ_NO_NETWORK = 903;
    public static final int SERVER_OK = 1000;
    /**
     * SERVER_ERROR is registered under the key "-1000", so getMessage(-1000L) finds it through
     * String.valueOf.
     */
    public static final int SERVER_ERROR = -1000;
    public static final int LOCAL_ERROR = -9001;
    /**
     * Has the same digits as the "40011012" key below, so getMessage(NOT_ONLINE_SEND_FAILED)
     * resolves to the not-online message.
     */
    public static final int NOT_ONLINE_SEND_FAILED = 40011012;

    /**
     * String-typed codes are meant for comparison with codes that arrive as text.
     * TOKEN_VERIFY_ERROR matches the "8001" map key.
     */
    public static final String TOKEN_VERIFY_ERROR = "8001";
    public static final String UNKNOWN_ERROR = "55555";
    public static final String CODE_ZERO = "0";
    public static final String CODE_MINUS_ONE = "-1";
    public static final String PHONE_ALREADY_LOGINED = "1100104";
    public static final String REPLACE_PHONE_IS_V_USER = "1100602";
    /**
     * Contains underscores, so it can only be reached through getMessage(String). The long
     * overload only produces digits and an optional minus sign.
     */
    public static final String PWD_NO_USER_CODE = "1100_501_03";

    /**
     * Shared lookup table from code text to message. It is filled only by the static block below
     * and read by getMessage.
     */
    public static final SimpleArrayMap<String, String> MESSAGE_MAP = new SimpleArrayMap<>();

    /**
     * These hold enum constant names, which is the same form that getMessage(VMessage.Result) uses
     * as its lookup key.
     */
    public static final String ROOM_NOT_EXIST = VMessage.Result.ROOM_NOT_EXIST.name();
    public static final String ATTENDEE_EXIST_ROOM = VMessage.Result.ATTENDEE_EXIST_ROOM.name();

    static {
        // 以下是自定义错误
        MESSAGE_MAP.put(String.valueOf(SERVER_ERROR), MmsUtils.getString(R.string.server_err));
        // String.valueOf keeps the map keys consistent with what getMessage(long) builds, so the
        // int constants and their numeric text reach the same entry.
        MESSAGE_MAP.put(String.valueOf(REQ_TIMEOUT), MmsUtils.getString(R.string.req_timeout));
        MESSAGE_MAP.put(String.valueOf(REQ_NO_NETWORK), MmsUtils.getString(R.string.req_no_network));

        // The literal "8001" is the same key as TOKEN_VERIFY_ERROR.
        MESSAGE_MAP.put("8001", MmsUtils.getString(R.string.user_token_verification_error));

        MESSAGE_MAP.put("201", MmsUtils.getString(R.string.send_limit_day));
        MESSAGE_MAP.put("202", MmsUtils.getString(R.string.send_limit_hour));
        MESSAGE_MAP.put("203", MmsUtils.getString(R.string.send_limit_minute));

        MESSAGE_MAP.put("1100001", MmsUtils.getString(R.string.param_error));
        MESSAGE_MAP.put("1100101", MmsUtils.getString(R.string.login_check_vargotoken_empty));
        MESSAGE_MAP.put("1100102", MmsUtils.getString(R.string.check_vcode_mobile_error));
        MESSAGE_MAP.put("1100103", MmsUtils.getString(R.string.forcedloginFlag_is_null));
        MESSAGE_MAP.put("1100104", MmsUtils.getString(R.string.login_phone_is_logined));
        MESSAGE_MAP.put("1100105", MmsUtils.getString(R.string.loginType_is_null));

        MESSAGE_MAP.put("1100503", MmsUtils.getString(R.string.valvirio_user_verification_error));

        MESSAGE_MAP.put("1100201", MmsUtils.getString(R.string.login_pwd_empty));
        MESSAGE_MAP.put("1100202", MmsUtils.getString(R.string.login_verify_pwd_error));
        MESSAGE_MAP.put("1100204", MmsUtils.getString(R.string.login_user_pwd_error));
        MESSAGE_MAP.put("1100205", MmsUtils.getString(R.string.login_user_no_existent));

        MESSAGE_MAP.put("1100301", MmsUtils.getString(R.string.login_vCode_empty));
        MESSAGE_MAP.put("1100302", MmsUtils.getString(R.string.login_vCode_invalid));
        MESSAGE_MAP.put("1100303", MmsUtils.getString(R.string.login_VCode_error));
        MESSAGE_MAP.put("1100304", MmsUtils.getString(R.string.login_Vcode_overdue));

        MESSAGE_MAP.put("1100401", MmsUtils.getString(R.string.plz_input_right_phone));
        MESSAGE_MAP.put("1100402", MmsUtils.getString(R.string.type_is_null));
        MESSAGE_MAP.put("1100403", MmsUtils.getString(R.string.undefine_type));

        MESSAGE_MAP.put("1100501", MmsUtils.getString(R.string.apptoken_is_null));
        MESSAGE_MAP.put("1100502", MmsUtils.getString(R.string.apptoken_is_invalid));

        MESSAGE_MAP.put("1100601", MmsUtils.getString(R.string.replace_phone_is_equal));
        // Registered through the constant so that callers comparing against
        // REPLACE_PHONE_IS_V_USER and this map entry stay in step.
        MESSAGE_MAP.put(REPLACE_PHONE_IS_V_USER, MmsUtils.getString(R.string.replace_phone_is_v_user));

        MESSAGE_MAP.put("1100901", MmsUtils.getString(R.string.sure_psw_is_null));
        MESSAGE_MAP.put("1100902", MmsUtils.getString(R.string.pwd_no_equal));
        MESSAGE_MAP.put("1100903", MmsUtils.getString(R.string.pwd_no_user));

        //错误编码	错误描述
        MESSAGE_MAP.put("200_301_01", MmsUtils.getString(R.string.account_error));
        // Underscore-delimited codes form a separate key space from the purely numeric ones, and
        // are looked up only by exact string match.
        MESSAGE_MAP.put("200_301_02", MmsUtils.getString(R.string.pwd_error));
        MESSAGE_MAP.put("200_301_03", MmsUtils.getString(R.string.appcode_error));

        MESSAGE_MAP.put("40011001", MmsUtils.getString(R.string.token_is_null));
        MESSAGE_MAP.put("40011002", MmsUtils.getString(R.string.msgId_is_null));
        MESSAGE_MAP.put("40011003", MmsUtils.getString(R.string.srcMobile_is_null));
        MESSAGE_MAP.put("40011004", MmsUtils.getString(R.string.msgType_param_error));
        MESSAGE_MAP.put("40011005", MmsUtils.getString(R.string.msgSendTime_is_null));
        MESSAGE_MAP.put("40011006", MmsUtils.getString(R.string.msgStatus_param_error));
        MESSAGE_MAP.put("40011007", MmsUtils.getString(R.string.contentType_param_error));
        MESSAGE_MAP.put("40011008", MmsUtils.getString(R.string.mobiles_is_null));
        MESSAGE_MAP.put("40011009", MmsUtils.getString(R.string.user_unexist_send_failed));
        MESSAGE_MAP.put("40011010", MmsUtils.getString(R.string.not_vuser_send_failed));
        MESSAGE_MAP.put("40011011", MmsUtils.getString(R.string.mag_is_null));
        MESSAGE_MAP.put("40011012", MmsUtils.getString(R.string.not_online_send_failed));

        // Five-digit codes sit beside seven- and eight-digit ones. Matching is on the whole
        // string, so "40708" and a longer code that starts with it stay distinct.
        MESSAGE_MAP.put("40708", MmsUtils.getString(R.string.no_dialing_non_commercial_users));
        MESSAGE_MAP.put("40709", MmsUtils.getString(R.string.no_dialing_non_online));

        MESSAGE_MAP.put("400_1110_01", MmsUtils.getString(R.string.param_error));
        MESSAGE_MAP.put("4004302", MmsUtils.getString(R.string.msgId_is_not_null));
        MESSAGE_MAP.put("4004304", MmsUtils.getString(R.string.no_record));
        MESSAGE_MAP.put("4002801", MmsUtils.getString(R.string.user_token_verification_error));
        MESSAGE_MAP.put("4002101", MmsUtils.getString(R.string.user_token_verification_error));
        MESSAGE_MAP.put("4002102", MmsUtils.getString(R.string.file_name_is_null));
        MESSAGE_MAP.put("4002103", MmsUtils.getString(R.string.file_reference_ID_null));
        MESSAGE_MAP.put("4002104", MmsUtils.getString(R.string.request_param_null));
        MESSAGE_MAP.put("4002105", MmsUtils.getString(R.string.msgType_is_null));
        MESSAGE_MAP.put("4004301", MmsUtils.getString(R.string.token_is_null));
        MESSAGE_MAP.put("4004302", MmsUtils.getString(R.string.msgId_is_null));
        MESSAGE_MAP.put("4004303", MmsUtils.getString(R.string.user_token_verification_error));
        MESSAGE_MAP.put("4004404", MmsUtils.getString(R.string.msg_ID_no_this_msg));
        MESSAGE_MAP.put("4001109", MmsUtils.getString(R.string.pwd_is_inequality));
        // Several different codes ("8001", "4002801", "4002101", "4004303", "99999") share the
        // token-verification message.
        MESSAGE_MAP.put("99999", MmsUtils.getString(R.string.user_token_verification_error));

        MESSAGE_MAP.put("1100_501_01", MmsUtils.getString(R.string.apptoken_is_null));
        MESSAGE_MAP.put("1100_501_02", MmsUtils.getString(R.string.otherSideNumber_is_null));
        // Goes through PWD_NO_USER_CODE and shares its message with the numeric code "1100903".
        MESSAGE_MAP.put(PWD_NO_USER_CODE, MmsUtils.getString(R.string.pwd_no_user));
        MESSAGE_MAP.put("1100_502_01", MmsUtils.getString(R.string.pushId_is_null));

        MESSAGE_MAP.put("40040102", MmsUtils.getString(R.string.firstSyncFlag_is_null));
        MESSAGE_MAP.put("40040103", MmsUtils.getString(R.string.param_format_error));
        MESSAGE_MAP.put("40040202", MmsUtils.getString(R.string.msgIds_is_null));
        MESSAGE_MAP.put("40040203", MmsUtils.getString(R.string.firstSyncFlag_is_null));
        MESSAGE_MAP.put("40040204", MmsUtils.getString(R.string.firstSyncFlag_format_param_error));
        MESSAGE_MAP.put("40040302", MmsUtils.getString(R.string.msgIds_is_null));
        MESSAGE_MAP.put("40040402", MmsUtils.getString(R.string.msgId_is_null));
        MESSAGE_MAP.put("40040403", MmsUtils.getString(R.string.operCode_error));
        MESSAGE_MAP.put("40040404", MmsUtils.getString(R.string.msgType_param_error));
        MESSAGE_MAP.put("40040405", MmsUtils.getString(R.string.msgStatus_param_error));
        MESSAGE_MAP.put("40040406", MmsUtils.getString(R.string.contentType_param_error));
        MESSAGE_MAP.put("40040702", MmsUtils.getString(R.string.firstSyncFlag_is_null));
        MESSAGE_MAP.put("40040703", MmsUtils.getString(R.string.param_format_error));

        MESSAGE_MAP.put("80042001", MmsUtils.getString(R.string.name_not_null));
        MESSAGE_MAP.put("80042002",  MmsUtils.getString(R.string.circle_exist));
        MESSAGE_MAP.put("80042101", MmsUtils.getString(R.string.circle_no_exist));
        MESSAGE_MAP.put("80042102", MmsUtils.getString(R.string.already_apply));
        MESSAGE_MAP.put("80042201", MmsUtils.getString(R.string.circle_no_exist));

        // non-code noti
        MESSAGE_MAP.put("TOKEN_INVALID", MmsUtils.getString(R.string.token_invalid));

        // 登录及验证码

        //错误编码	错误描述
        MESSAGE_MAP.put("200_109_01", "发送失败");
        // From here on the entries store literal text rather than resource strings, so their
        // wording does not depend on MmsUtils.getString.
        MESSAGE_MAP.put("200_109_02", "手机号格式错误");
        MESSAGE_MAP.put("200_109_03", "手机号已经注册");
        MESSAGE_MAP.put("200_109_04", "账号不存在");
        MESSAGE_MAP.put("200_109_05", "该手机号已经绑定邮箱，请用邮箱找回");
        MESSAGE_MAP.put("200_109_06", "该手机号已经在nimbus设备中登录");
        MESSAGE_MAP.put("200_109_07", "该手机号已经绑定了其他邮箱");
        MESSAGE_MAP.put("200_109_08", "appCode错误");

        // pc端登录信息

        MESSAGE_MAP.put("8010001", "设备ID为空（PC）");
        // LoginCode entries for the PC login flow. Lookup is by exact key, so "8010001" and
        // "8010010" are distinct entries.
        MESSAGE_MAP.put("8010003", "LoginCode 参数不可为空");
        MESSAGE_MAP.put("8010004", "LoginCode已过期");
        MESSAGE_MAP.put("8010010", "LoginCode 不存在");

        MESSAGE_MAP.put("8030001", "手机端没登陆");
        MESSAGE_MAP.put("8030002", "用户不存在或手机号不对");

        MESSAGE_MAP.put("8040005", "loginCode为空");
        MESSAGE_MAP.put("8040006", "appToken为空");
        MESSAGE_MAP.put("8040007", "appToken不存在");
        MESSAGE_MAP.put("8040008", "APP扫码 LoginCode被其他用户锁定");
        MESSAGE_MAP.put("8040009", "缺少 agree 参数");

        MESSAGE_MAP.put("8050001", "PC设备ID为空");
    }

    /**
     * Central lookup used by the other overloads. It returns the mapped text, or a fallback when
     * the key is absent.
     */
    public static String getMessage(String code) {
        String result = MESSAGE_MAP.get(code);
        if (result == null) {
            // The fallback embeds the raw code. For example, an unmapped "12345" yields
            // "系统错误(code:12345)", so an unknown code still produces a non-null message.
            result = String.format("系统错误(code:%s)", code);
        }
        return result;
    }

    /**
     * Converts the number to its decimal text. For example, 903 becomes "903" and matches the
     * REQ_NO_NETWORK entry.
     */
    public static String getMessage(long code) {
        return getMessage(String.valueOf(code));
    }

    /**
     * Looks up by enum constant name, so Result.ROOM_NOT_EXIST is looked up as "ROOM_NOT_EXIST". A
     * null result throws NullPointerException on name().
     */
    public static String getMessage(VMessage.Result result) {
        return getMessage(result.name());
    }

}
