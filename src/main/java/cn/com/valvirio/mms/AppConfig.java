/*
 * Compile-time constants describing this build (application id, build type, flavor, version code
 * and name), plus shared byte, int, log-tag and flag values. Being static final primitives and
 * strings, they are inlined into callers at compile time, so changing one means recompiling every
 * user.
 */
package cn.com.valvirio.mms;

/**
 * 生成用的配置文件
 */
public final class AppConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "cn.com.valvirio.mms";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "prd";

    public static final int VERSION_CODE = 237;

    public static final String VERSION_NAME = "3.0.2.127.190916-VALVIRIO";

    public static final byte BYTE_TWO = 2;

    public static final byte BYTE_ZERO = 0;

    public static final int INT_ZERO = 0;

    public static final int INT_1004 = 1004;

    public static final String LOG_TAG = "ValvirioM";

    public static final boolean FLAG_ONE = false;

    public static final boolean FLAG_TWO = false;

    public static final boolean FLAG_THREE = false;
}
