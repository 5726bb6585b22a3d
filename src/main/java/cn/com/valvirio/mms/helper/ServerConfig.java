/*
 * Supplies build switches and server addresses for the app. The feature checks return fixed
 * values. Each address getter picks one hard-coded URL through a switch on the constant 2, which
 * always takes the same branch, then passes it through atLocalServer. That helper swaps the scheme
 * and host for https plus the host:port in the valvirio.server system property when it is set,
 * keeping the path; when the property is unset or empty, the chosen URL is returned as is.
 * getAppPackage adds a suffix when MmsUtils reports the feature disabled.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.x;

/**
 * 服务器配置
 */
public class ServerConfig {

    /**
     * Fixed results: not a dev build, network checks on, auto-update on, not a test server.
     */
    public static boolean isDevBuild() {
        return false;
    }

    public static boolean isNetworkCheckEnabled() {
        return true;
    }

    public static boolean isAutoUpdateEnabled() {
        return true;
    }

    public static boolean isTestServer() {
        return false;
    }


    /**
     * 当前编译对应包名
     */
    public static String getAppPackage() {
        String appPackage = "cn.com.valvirio.mms";
        // The switch value is the constant 2, so the default branch always runs, and every branch
        // gives the same name. On a ROM build the result gets ".ROM" appended, for example
        // "cn.com.valvirio.mms.ROM".
        switch (2) {
            case 0:
                appPackage = "cn.com.valvirio.mms";
                break;
            case 1:
                appPackage = "cn.com.valvirio.mms";
                break;
            default:
                appPackage = "cn.com.valvirio.mms";
                break;
        }
        /* ROM 版本 */
        if (MmsUtils.isFeatureDisabled(x.app())) {
            appPackage = appPackage + ".ROM";
        }
        return appPackage;
    }


    /**
     * Plain byte constants 0 to 4 with no behavior attached.
     */
    public interface KindCodes {
        byte KIND_ZERO = 0x00;
        byte KIND_ONE = 0x01;
        byte KIND_TWO = 0x02;
        byte KIND_THREE = 0x03;
        byte KIND_FOUR = 0x04;
    }

    public interface StageCodes {
        byte STAGE_ZERO = 0x00;
        byte STAGE_ONE = 0x01;
        byte STAGE_TWO = 0x02;
    }


    /**
     * The system property that, when set to a "host:port", points every server address below at
     * that one HTTPS server on this machine (the stand-in server of the tests and the start
     * command). Unset, the addresses stay as written.
     */
    public static final String LOCAL_SERVER_PROPERTY = "valvirio.server";

    /**
     * The url's scheme and host replaced by https://host:port of {@link #LOCAL_SERVER_PROPERTY},
     * its path kept; the url itself when the property is unset.
     */
    private static String atLocalServer(String url) {
        // The property is read on every call, so setting it at runtime affects URLs built later.
        String localServer = System.getProperty(LOCAL_SERVER_PROPERTY);
        if (localServer == null || localServer.isEmpty()) {
            return url;
        }
        return "https://" + localServer + url.replaceFirst("^[a-z]+://[^/]+", "");
    }

    public static boolean isHttpsGfs(){
        // True either way: the chosen base URL already uses https, and the rewrite also yields
        // https.
        return getGfsBaseUrl().startsWith("https://");
    }

    /**
     * 注册地址
     */
    public static String getRegisterUrl() {
        String registerUrl = ServerConfig.registerUrlDev;
        // The constant 2 selects the "ValvirioYun" entry, which is also the default, so the dev, Cn
        // and SafeCloud constants are never returned here.
        switch (2) {
            case 0:
                registerUrl = ServerConfig.registerUrlDev;
                break;
            case 1:
                registerUrl = ServerConfig.registerUrlCn;
                break;
            case 2:
                registerUrl = ServerConfig.registerUrlValvirioYun;
                break;
            case 3:
                registerUrl = ServerConfig.registerUrlSafeCloud;
                break;
            default:
                registerUrl = ServerConfig.registerUrlValvirioYun;
                break;
        }
        return atLocalServer(registerUrl);
    }

    /**
     * 忘记密码地址
     */
    public static String getForgetPasswordUrl() {
        String forgetPasswordUrl = ServerConfig.forgetPasswordUrlDev;
        // Same selection as the register URL: the constant 2 picks the ValvirioYun entry.
        switch (2) {
            case 0:
                forgetPasswordUrl = ServerConfig.forgetPasswordUrlDev;
                break;
            case 1:
                forgetPasswordUrl = ServerConfig.forgetPasswordUrlCn;
                break;
            case 2:
                forgetPasswordUrl = ServerConfig.forgetPasswordUrlValvirioYun;
                break;
            case 3:
                forgetPasswordUrl = ServerConfig.forgetPasswordUrlSafeCloud;
                break;
            default:
                forgetPasswordUrl = ServerConfig.forgetPasswordUrlValvirioYun;
                break;
        }
        return atLocalServer(forgetPasswordUrl);
    }

    /**
     * Of these constants, only the ValvirioYun register and forgot-password entries can be
     * returned by the getters above.
     */
    public static final String registerUrlDev = "http://192.168.0.219/portal/account/register";
    public static final String registerUrlCn = "http://cloud.primary-cn.example/account/register";
    public static final String registerUrlValvirioYun = "http://www.primary-global.example/account/register";
    public static final String registerUrlSafeCloud = "http://www.secondary-global.example/account/register";

    public static final String forgetPasswordUrlDev = "http://192.168.0.219/portal/account/forgetPasswordMailSend";
    public static final String forgetPasswordUrlCn = "http://cloud.primary-cn.example/account/forgetPasswordMailSend";
    public static final String forgetPasswordUrlValvirioYun = "http://www.primary-global.example/account/forgetPasswordMailSend";
    public static final String forgetPasswordUrlSafeCloud = "http://www.secondary-global.example/account/forgetPasswordMailSend";


    public static final String apkUpgradeUrlCn = "http://apk-upgrade.primary-cn.example";
    public static final String apkUpgradeUrlCnAlt = "http://apk-upgrade.primary-cn.example";
    public static final String apkUpgradeUrlValvirioYun = "http://apk-upgrade.primary-alt.example";

    public static final String authAccountUrlDev = "http://auth_account.dev.corp.example:8018";

    public static final String gtcpUrlCn = "https://gtcp.primary-cn.example";
    public static final String gtcpUrlValvirioYun = "https://gtcp-2.primary-alt.example";

    //推消息cfg地址
    public static String getPushCfgUrl() {
        String pushCfgUrl = "https://newpush-dev.primary-cn.example/v2/api/app/cfg";
        // The constant 2 reaches default, which gives the global push cfg endpoint.
        switch (2) {
            case 0:
                pushCfgUrl = "https://newpush-dev.primary-cn.example/v2/api/app/cfg";
                break;
            case 1:
                pushCfgUrl = "https://push-src.primary-cn.example/v2/api/app/cfg";
                break;
            default:
                pushCfgUrl = "https://push.primary-global.example/v2/api/app/cfg";
                break;
        }
        return atLocalServer(pushCfgUrl);
    }

    /**
     * getGfsUrl and getGfsBaseUrl have identical bodies and return the same value.
     */
    public static String getGfsUrl() {
        String gsfUrl = "http://192.168.0.184:8014";
        switch (2) {
            case 0:
                gsfUrl = "http://192.168.0.184:8014";
                break;
            case 1:
                gsfUrl = "https://gfs.primary-cn.example";
                break;
            default:
                gsfUrl = "https://gfs-2.primary-alt.example";
                break;
        }
        return atLocalServer(gsfUrl);
    }

    public static String getGfsBaseUrl() {
        String gsfUrl = "http://192.168.0.184:8014";
        switch (2) {
            case 0:
                gsfUrl = "http://192.168.0.184:8014";
                break;
            case 1:
                gsfUrl = "https://gfs.primary-cn.example";
                break;
            default:
                gsfUrl = "https://gfs-2.primary-alt.example";
                break;
        }
        return atLocalServer(gsfUrl);
    }

    public static String getAuthUrl() {
        String authUrl = authAccountUrlDev;
        // The constant 2 falls to default, so gtcpUrlValvirioYun is returned rather than the dev auth
        // account URL.
        switch (2) {
            case 0:
                authUrl = authAccountUrlDev;
                break;
            case 1:
                authUrl = gtcpUrlCn;
                break;
            default:
                authUrl = gtcpUrlValvirioYun;
                break;
        }
        return atLocalServer(authUrl);
    }

    public static String getApkUpgradeUrl() {
        String upgradeUrl = apkUpgradeUrlCn;
        // The constant 2 falls to default, so apkUpgradeUrlValvirioYun is returned.
        switch (2) {
            case 0:
                upgradeUrl = apkUpgradeUrlCn;
                break;
            case 1:
                upgradeUrl = apkUpgradeUrlCn;
                break;
            default:
                upgradeUrl = apkUpgradeUrlValvirioYun;
                break;
        }
        return atLocalServer(upgradeUrl);
    }


}
