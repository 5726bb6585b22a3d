/*
 * Describes a server endpoint as an auth flag plus a full URL, and carries URL strings and two
 * ready-made endpoints as interface constants built from ServerConfig. These constants are
 * computed once, when the interface is first initialized, so later changes in what ServerConfig
 * returns do not reach them.
 */
package cn.com.valvirio.mms.config;

import cn.com.valvirio.mms.helper.ServerConfig;

public interface Endpoint2 {
    String appHostPrefix = ServerConfig.getAuthUrl();

    String primaryHost = ServerConfig.getRegisterUrl();
    String secondaryHost = ServerConfig.getForgetPasswordUrl();
    String tertiaryHost = ServerConfig.getPushCfgUrl();
    String fallbackHost = ServerConfig.getGfsUrl();
    String gatewayHost = ServerConfig.getGfsBaseUrl();
    String sendMsgUrl = ServerConfig.getAuthUrl() + "/v1/msg/send";
    String sendProtobufUrl = ServerConfig.getAuthUrl() + "/v1/protobuf/send";
    String checkVersionUrl = ServerConfig.getApkUpgradeUrl() + "/apkUpgrade/checkVersion";
    String updateResultUrl = ServerConfig.getApkUpgradeUrl() + "/apkUpgrade/updateResult";
    boolean debugEnabled = ServerConfig.isHttpsGfs();
    Endpoint2 loginEndpoint = UrlEndpoint.create("/account/login", false);
    Endpoint2 logoutEndpoint = UrlEndpoint.createAuthenticated("/account/logout");

    boolean isAuthRequired();

    String getUrl();
}
