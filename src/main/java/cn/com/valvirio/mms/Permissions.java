/*
 * Custom Android permission names kept as string constants in a nested holder. The first three use
 * a valvirio prefix and the last two use the application id as prefix. Android compares permission
 * strings exactly, so each must match the declared name character for character to take effect.
 */
package cn.com.valvirio.mms;

public final class Permissions {

    public static final class PermissionNames {

        /**
         * 读取设置数据
         */
        public static final String READ_SETTING_PERMISSION = "valvirio.permission.READ_VARGOM_SETTING";

        /**
         * 写入设置数据
         */
        public static final String WRITE_SETTING_PERMISSION = "valvirio.permission.WRITE_VARGOM_SETTING";

        /**
         * 写入拦截号码数据
         */
        public static final String WRITE_INTERCEPT_MOBILE_PERMISSION = "valvirio.permission.WRITE_INTERCEPT_MOBILE";

        /**
         * 处理推送消息
         */
        public static final String PROCESS_PUSH_MSG_PERMISSION = "cn.com.valvirio.mms.permission.PROCESS_PUSH_MSG";

        /**
         * 处理小米推送消息
         */
        public static final String MIPUSH_RECEIVE_PERMISSION = "cn.com.valvirio.mms.permission.MIPUSH_RECEIVE";
    }
}
