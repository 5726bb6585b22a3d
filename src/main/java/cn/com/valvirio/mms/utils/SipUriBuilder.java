package cn.com.valvirio.mms.utils;

/**
 * 构建SIP URI工具类
 */

public class SipUriBuilder {

    /**
     * 构建SIP URI：sip:user@ip:port;transport=tls
     *
     * @param phone 用户登陆sip使用的账号
     * @param ip 用户使用的sip域名
     * @param port 端口号
     * @return SIP URI : sip:user@ip:port;transport=tls
     */
    public static String buildSipUri(String phone, String ip, int port) {

        return "sip:" + phone + "@" + ip + ":" + port + ";transport=tls";
    }
}
