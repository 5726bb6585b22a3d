/*
 * Keeps the push server address list and the table that maps app codes to package names, plus a
 * cursor that walks the address list one entry at a time. getServerHost(false) returns the current
 * address, and its first call after construction or resetAddrIdx always yields the first entry.
 * getServerHost(true) steps to the next entry. Once the cursor runs past the end, null comes back
 * until resetAddrIdx rewinds it.
 */
package com.valvirio.vpush.common;

import android.support.annotation.Nullable;

import com.valvirio.vpush.app.AttributeStore;

import java.util.List;

public class NetConfig extends AttributeStore {

    /**
     * A negative value means no address has been handed out yet; getServerHost turns it into 0 on
     * the next call.
     */
    private byte addrIndex = -1;
    private List<ServerAddress> addrs;

    private List<ModuleConfig> moduleCfgs;

    public List<ServerAddress> getAddr() {
        return addrs;
    }

    public void setAddr(List<ServerAddress> addr) {
        this.addrs = addr;
    }

    public List<ModuleConfig> getModuleCfg() {
        return moduleCfgs;
    }

    public void setModuleCfg(List<ModuleConfig> moduleCfg) {
        this.moduleCfgs = moduleCfg;
    }

    @Nullable
    public String getPackageName(int appCode) {
        // A null table counts as empty, so the lookup returns null instead of throwing.
        int count = moduleCfgs == null ? 0 : moduleCfgs.size();
        for (int i = 0; i < count; i++) {
            ModuleConfig bean = moduleCfgs.get(i);

            // The short app code widens to int for the comparison, and the first matching entry
            // wins if codes repeat.
            if (bean.getAppCode() == appCode) return bean.getPackage();
        }

        return null;
    }

    public void resetAddrIdx() {
        this.addrIndex = -1;
    }

    @Nullable
    public ServerAddress getServerHost(boolean moveNext) {
        if (addrs == null || addrs.isEmpty()) return null;

        // With addresses [A, B]: first call gives index 0 and A even when moveNext is true, then
        // moveNext gives 1 and B, then 2 and null, and later moveNext calls keep returning null.
        if (addrIndex < 0) addrIndex = 0;
        else if (moveNext) addrIndex++;
        if (addrIndex < addrs.size()) return addrs.get(addrIndex);
        else return null;
    }

    public ServerAddress getServerHost() {
        return getServerHost(false);
    }

    public boolean hasAddress() {
        return addrs != null && !addrs.isEmpty();
    }

    @Override
    public String toString() {
        // The cursor position is left out of the text.
        return "NetConfigBean{" +
                "addr=" + addrs +
                ", moduleCfg=" + moduleCfgs +
                '}';
    }

    public static class ServerAddress {
        private String ip;
        private short tlsPort;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public short getTlsPort() {
            return tlsPort;
        }

        public void setTlsPort(short tlsPort) {
            this.tlsPort = tlsPort;
        }

        @Override
        public String toString() {
            return "Host{" +
                    "ip='" + ip + '\'' +
                    ", tlsPort=" + tlsPort +
                    '}';
        }
    }

    /**
     * One row of the table that getPackageName searches by app code.
     */
    public static class ModuleConfig {
        private short appCode;
        private String pkgName;

        public short getAppCode() {
            return appCode;
        }

        public void setAppCode(short appCode) {
            this.appCode = appCode;
        }

        public String getPackage() {
            return pkgName;
        }

        public void setPackage(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public String toString() {
            return "ModuleCfg{" +
                    "appCode=" + appCode +
                    ", pkgName='" + pkgName + '\'' +
                    '}';
        }
    }
}
