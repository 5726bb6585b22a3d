/*
 * Mutable holder for a device id and a login code string, both null until set; neither value is
 * checked or converted.
 */
package cn.com.valvirio.mms.entity;

public class ScanCodeBean {

    private String deviceId;
    private String loginCode;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }
}
