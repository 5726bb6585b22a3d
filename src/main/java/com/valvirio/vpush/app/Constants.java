/*
 * Shared constants for the push client, grouped into nested interfaces whose fields are implicitly
 * public static final. They cover storage and request keys, broadcast and intent actions, and the
 * connect timeout. They also define the wire protocol's magic header bytes, message types, and
 * result, error, state, command and flag codes.
 */
package com.valvirio.vpush.app;

public interface Constants {

    String LOG_TAG = "VPush";

    // 包名
    String PACKAGE_NAME = "com.valvirio.vpush";

    // -------------------------------- 数据存储 key --------------------------------------------
    String KEY_SERVICE_IP = "service_ip";

    String KEY_DEVICE_ID = "device_id";     // 设备ID. 设备唯一标识码
    String KEY_PHONE = "phone";             // 手机号
    String KEY_TOKEN = "valvirio_token";       // valvirio token
    String KEY_APP_CODE = "app_code";       // app标识

    // -------------------------------- 广播 action ----------------------------------------------
    String ACTION_SESSION_OPEN = "mina_session_open";               // session 打开了
    String ACTION_SESSION_CLOSE = "mina_session_close";             // session 断开了
    String ACTION_SESSION_IDLE = "mina_session_idle";               // 长时间没与服务器通信，算断开了
    String ACTION_ONLINE = "mina_online";                           // 连接成功
    String ACTION_SESSION_HEARTBEAT = "mina_session_heartbeat";     // session 心跳包
    String ACTION_PUSH_MESSAGE = "mina_push_message";               // message 消息

    // -------------------------------- 请求参数 key --------------------------------------------
    String KEY_HOST = "host";
    String KEY_REG_ID = "reg_id";
    String KEY_SWITCH = "switch";

    // -------------------------------- 广播参数 key --------------------------------------------
    String KEY_PUSH_DATA = "push_data";

    /**
     * 15 seconds.
     */
    int CONNECT_TIMEOUT_MS = 15 * 1000;

    byte VERSION_BYTE = 1;

    byte ZERO_BYTE = 0;

    /** Magic header at the head of each data packet */
    byte[] MAGIC_HEADER = new byte[]{(byte)86, (byte)71, (byte)80};

    /**
     * Intent actions are namespaced strings, separate from the ACTION_* broadcast constants above.
     */
    interface IntentActions {

        String PUSH_SERVICE = "valvirio.intent.action.PUSH_SERVICE";

        String PUSH_MESSAGE = "valvirio.intent.action.PUSH_MESSAGE";

        String PUSH_NOTICE = "valvirio.intent.action.PUSH_NOTICE";
    }

    /**
     * The type byte follows the magic header in each packet. PacketDecoder emits a Heartbeat for
     * HEARTBEAT without reading a body, and passes every other value to
     * PushRequestManager.createResponse.
     */
    interface MessageTypes {

        byte HEARTBEAT = 0b0000;   // 心跳

        byte REGISTER = 0b0001;   // 注册设备
        byte UNREGISTER = 0b0010;   // 注销设备
        byte PUSH_MESSAGE = 0b0011;   // 推送透传消息
        byte PUSH_NOTICE = 0b0100;   // 推送通知栏消息
        byte RECEIPT = 0b0101;   // 设备通知服务器消息已接收
        byte NOTICE_ACK = 0b0110;   // 服务器通知设备已收到消息回执
    }

    interface ManufacturerNames {

        String VALVIRIO = "valvirio";

        String ALPS = "alps";

        String HUAWEI = "Huawei";

        String XIAOMI = "Xiaomi";

        String OPPO = "OPPO";

        String VIVO = "vivo";

        String SAMSUNG = "samsung";

        String LG = "LG";

        String LETV = "Letv";

        String ZTE = "ZTE";

        String YULONG = "YuLong";

        String LENOVO = "LENOVO";

        String MEIZU = "Meizu";

        String SONY = "Sony";
    }

    interface ResultCodes {
        /** succeed */
        byte SUCCESS = 0;

        /** failed */
        byte FAILURE = 1;

        /** unknown */
        byte UNKNOWN = 2;
    }

    /**
     * Every failure code is negative, so any value below OK signals an error.
     */
    interface ErrorCodes {

        byte OK = 0;
        byte ERROR_IO = -1;
        byte ERROR_TIMEOUT = -2;
        byte ERROR_PARSE = -3;
        byte ERROR_CLOSED = -4;
    }

    interface ConnectionStates {
        byte DISCONNECTED = 0;
        byte CONNECTING = 1;
        byte CONNECTED = 2;
    }

    interface SessionStates {
        byte CLOSED = 0;
        byte OPENING = 1;
        byte OPEN = 2;
        byte IDLE = 3;
        byte ONLINE = 4;
        byte ERROR = 5;
    }

    interface CommandCodes {

        byte COMMAND_0 = 0;
        byte COMMAND_1 = 1;
        byte COMMAND_2 = 2;
        byte COMMAND_3 = 3;
        byte COMMAND_4 = 4;
        byte COMMAND_5 = 5;
        byte COMMAND_6 = 6;
        byte COMMAND_7 = 7;
        byte COMMAND_8 = 8;
        byte COMMAND_9 = 9;
        byte COMMAND_10 = 10;
        byte COMMAND_11 = 11;
        byte COMMAND_12 = 12;
        byte COMMAND_13 = 13;
        byte COMMAND_14 = 14;
    }

    /**
     * These are sequential codes, not independent bits: FLAG_3 equals FLAG_1 | FLAG_2 and FLAG_5
     * equals FLAG_4 | FLAG_1, so bit masking cannot tell them apart.
     */
    interface ProtocolFlags {

        int FLAG_1 = 0b0001;
        int FLAG_2 = 0b0010;
        int FLAG_3 = 0b0011;
        int FLAG_4 = 0b0100;
        int FLAG_5 = 0b0101;
        int FLAG_6 = 0b0110;
    }
}
