/*
 * Runs the device side of the push client. It fetches and caches the server NetConfig, reports the
 * device online with login data read from the MMKV store or the PreferenceUtils store, and handles
 * incoming push and notice messages by storing, acknowledging and broadcasting them to module
 * packages. The cached pushConfig is shared state: fetchConfig sets it, clearConfig drops it, and
 * getServerHost, onPushMessage and onNoticeMessage read it. The last two call it without a null
 * check, so fetchConfig must have stored a config before messages are handled. Login data is
 * written to both stores so either can be read back.
 */
package com.valvirio.vpush.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.entity.KeyValueEntry;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.a.debug.DebugUtil;
import com.valvirio.vdk.device.DeviceInfo;
import com.valvirio.vdk.net.NetworkUtils;
import com.valvirio.vdk.util.security.PasswordEncryptor;
import com.valvirio.vpush.PreferenceUtils;
import com.valvirio.vpush.app.AppUtils;
import com.valvirio.vpush.app.ModelAccess;
import com.valvirio.vpush.app.ValvirioApp;
import com.valvirio.vpush.common.NetConfig;
import com.valvirio.vpush.database.entity.PushMsgEntity;
import com.valvirio.vpush.message.NoticeMessage;
import com.valvirio.vpush.message.PhoneMessage;
import com.valvirio.vpush.message.PushMessage;
import com.valvirio.vpush.message.RegisterMessage;
import com.valvirio.vpush.message.ResponseMessage;
import com.valvirio.vpush.vendor.PushVendors;
import com.valvirio.vpush.vendor.RomChecker;

import java.io.IOException;
import java.net.ConnectException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

/**
 * 推送设备相关Model
 */
public class PushDeviceModel extends ModelAccess {

    /** 上次连接在线的时间 */
    private long lastOnlineTime;
    /**
     * Set while a reachability check runs and guarded by this object's monitor, so only one check
     * runs at a time and overlapping callers get 2 at once.
     */
    private boolean connectionChecking;
    /**
     * Last config that came back with an address; it is kept when a later fetch returns none, and
     * it is null until the first successful fetch or after clearConfig.
     */
    private NetConfig pushConfig;

    public static PushDeviceModel getInstance(BaseRepository<?, ?> repository) {
        return repository.getNotReleaseModel(PushDeviceModel.class);
    }

    public PushDeviceModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    /**
     * 获取推送配置信息。
     * 已有可用配置且网络类型为 2 时直接返回缓存配置；返回前重置服务地址的遍历位置，
     * 之后每调用一次 {@link NetConfig#getServerHost(boolean)} 方法取出一个服务地址来发起连接。
     *
     * @param url 配置服务地址
     * @param regId 注册设备Id
     * @param longitude 经度
     * @param latitude 纬度
     * @return 推送网络配置
     */
    @SuppressLint("MissingPermission")
    public NetConfig fetchConfig(String url, String regId, double longitude, double latitude) throws CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException, KeyStoreException {
        // A request is made when there is no config, the config has no address, or the network
        // type is anything other than 2; on type 2 with a usable config the cached one is reused.
        try {
            //已有可用配置且网络类型为 2 时不重新获取
            if (pushConfig == null || !pushConfig.hasAddress() || NetworkUtils.getNetworkType(getApplicationContext()) != 2) {
                int os = AppUtils.getPlatformType(getApplicationContext());
                String deviceId = getDeviceId(getAppContext());
                NetConfig config;
                // Platform type 1 sends no regId, so the regId argument is ignored there; every
                // other platform includes it.
                if (1 == os) {
                    config = getOrderModel().postByJson(url, NetConfig.class, new KeyValueEntry("os", os),
                            new KeyValueEntry("deviceId", deviceId), new KeyValueEntry("longitude", longitude), new KeyValueEntry("latitude", latitude));
                } else {
                    config = getOrderModel().postByJson(url, NetConfig.class, new KeyValueEntry("os", os),
                            new KeyValueEntry("regId", regId), new KeyValueEntry("deviceId", deviceId), new KeyValueEntry("longitude", longitude), new KeyValueEntry("latitude", latitude));
                }
                // A reply without an address leaves the previous config in place, which is still
                // null if no earlier fetch succeeded, so the method can return null.
                if (config.hasAddress()) {
                    pushConfig = config;
                } else {//没有可用地址时保留旧配置
                    getLog().info("Get network config info failed. using old config.");
                }
            }
        } catch (ConnectException e) {
            throw e;
        }
        // The address index is reset on every call, cached or fresh, so the following
        // getServerHost calls walk the address list from its start.
        if (pushConfig != null) {
            pushConfig.resetAddrIdx();
        }
        return pushConfig;
    }

    /**
     * Returns 1 when the TLS port of the address answers, 0 when it does not, and 2 without
     * checking when another check is already running.
     */
    public byte checkHostReachable(@NonNull NetConfig.ServerAddress address) {

        synchronized (this) {
            if (connectionChecking) {
                return 2;
            } else {
                connectionChecking = true;
            }
        }

        try {
            return getDeviceModel().isReachable(address.getIp(), address.getTlsPort()) ? (byte) 1 : (byte) 0;
        } finally {
            synchronized (this) {
                connectionChecking = false;
            }
        }
    }

    /**
     * 向服务端发送设备在线消息
     *
     * @return 服务端返回信息
     */
    @SuppressLint("MissingPermission")
    public ResponseMessage sendDeviceOnline() throws InterruptedException, NoSuchAlgorithmException {

        // A call at most 1000 ms after the last accepted one gets a ResponseMessage built with
        // byte 1 and sends nothing; only accepted calls move lastOnlineTime. With an accepted call
        // at t=0, a call at 800 is refused and one at 1200 passes, since 1200 - 0 > 1000.
        synchronized (this) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastOnlineTime <= 1000) {
                getLog().info("The two online interval must be greater than 1 seconds.");
                return new ResponseMessage((byte) 1);
            }
            lastOnlineTime = currentTimeMillis;
        }

        String token;
        long phoneNumber;
        int appCode;
        boolean switchOn;

        ViewModelApplication context = getApplicationContext();

        /*上报消息至服务端*/
        PushDataStorage dataStorage = getUserModel();
        token = dataStorage.getDefaultString("valvirio_token");
        phoneNumber = dataStorage.getDefaultLong("phone");
        appCode = dataStorage.getDefaultInt("app_code");
        switchOn = dataStorage.getDefaultBoolean("switch");

        if (getLog().getLevel() < 5) {
            getLog().debug("sendDeviceOnline token : ", token,
                    " mobile : ", phoneNumber,
                    "process = ", DebugUtil.isMainProcess(getAppContext()));
        }
        //过滤数据，缓存数据无效时从 SharedPreferences 读取
        if (TextUtils.isEmpty(token) || phoneNumber <= 0L) {
            // The fallback runs when the token is empty or the phone is 0 or less, and replaces
            // token, phone and app code together; the switch value still comes from the MMKV
            // store.
            token = PreferenceUtils.getString("valvirio_token");
            phoneNumber = PreferenceUtils.getLong("phone");
            appCode = PreferenceUtils.getInt("app_code");
            getLog().debug("sendDeviceOnline getData From SharedPreferences token : ", token,
                    " mobile : ", phoneNumber);
        }

        byte networkType = NetworkUtils.getNetworkType(context);
        // The user serial number is narrowed to a byte, so only its low 8 bits are sent.
        byte clientSerial = (byte) DeviceInfo.getUserSerialNumber(context);
        String deviceId = getDeviceId(context);

        RegisterMessage sendMessage = new RegisterMessage();
        sendMessage.setNetType(networkType);
        sendMessage.setSpaceId(clientSerial);
        sendMessage.setDeviceId(deviceId);
        sendMessage.setPhone(phoneNumber);
        sendMessage.setValvirioToken(token);
        sendMessage.setAppCode(appCode);
        // The byte sent is 1 when the stored switch is false and 0 when it is true.
        sendMessage.setPushSwitch((byte) (switchOn ^ true ? 1 : 0));
        sendMessage.setTimeout(3 * 1000);

        ResponseMessage response = getDeviceModel().sendAndWait(sendMessage);
        // deviceId and phone are added to the reply so the caller sees which identity was
        // reported, including values taken from the fallback.
        response.put("deviceId", deviceId);
        response.put("phone", phoneNumber);

        return response;
    }

    /**
     * Acknowledges a push by writing a PhoneMessage that carries its push id.
     */
    private void sendReceipt(long pushId) {
        PhoneMessage receiptMessage = new PhoneMessage(pushId);
        getDeviceModel().writeRequest(receiptMessage);
    }

    public void onPushMessage(PushMessage message) {
        long pushId = message.getPushId();
        int appCode = message.getAppCode();
        long mobile = message.getMobile();

        //根据数据库记录判断重复消息
        if (getDatabase().findById(pushId) != null) {
            // A push id already in the database is not stored or broadcast again, only
            // acknowledged again.
            sendReceipt(pushId);
            getLog().warn("Receive repeated push message and receipt again. pushId = ", pushId);
            return;
        }

        long cacheMobile = getUserModel().getDefaultLong("phone");
        // When the local phone is unset but the message targets a phone, it is dropped without
        // storing or acknowledging; messages with mobile 0 or less pass even when logged out.
        if (cacheMobile <= 0 && mobile > 0) {
            getLog().warn("Receive push message but is logout. pushId = ", pushId, " cacheMobile : ", cacheMobile, " mobile : ", mobile);
            return;
        }

        PushMsgEntity msgEntity = new PushMsgEntity(message);

        // Storing before the receipt means a later copy with the same pushId is caught by the
        // duplicate check above.
        getDatabase().insert(msgEntity);
        sendReceipt(pushId);
        if (ValvirioApp.isDebug()) {
            getLog().verbose("Received push message and receipt. pushId = ", pushId);
        }

        //消息推送至指定的Module 下
        NetConfig pushConfig = getPushConfig();
        // The appCode picks the target package from the config; without a match the message stays
        // stored and acknowledged but is not broadcast.
        String packageName = pushConfig.getPackageName(appCode);
        if (TextUtils.isEmpty(packageName)) {
            getLog().info("Not found package name when appCode = ", appCode);
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction("valvirio.intent.action.PUSH_MESSAGE");
        msgEntity.fillIntent(intent);

        getApplicationContext().sendBroadcast(intent);
        if (ValvirioApp.isDebug()) {
            getLog().verbose("Send push data to package = ", packageName);
        }
    }


    public void onNoticeMessage(NoticeMessage message) {

        final long noticeId = message.getNoticeId();
        int type = message.getType();
        if (ValvirioApp.isDebug()) {
            getLog().verbose("Received notice message and receipt. noticeId = ", noticeId);
        }

        // Type 1 clears the stored phone and token before the notice is broadcast to every module
        // package that has a name.
        if (type == 1) {
            clearLoginData();
        }

        List<NetConfig.ModuleConfig> moduleCfg = getPushConfig().getModuleCfg();

        // A null module list counts as empty, so nothing is broadcast.
        int size = moduleCfg == null ? 0 : moduleCfg.size();

        if(size == 0) {
            getLog().warn("Not found package name When send push notice to package. ");
            return;
        }

        // Module entries with an empty package name are skipped. Entries after them still
        // receive the notice.
        for (int i = 0; i < size; i++) {
            String packageName = moduleCfg.get(i).getPackage();
            if (TextUtils.isEmpty(packageName)) {
                getLog().info("Not found package name When send push notice to package. ");
                continue;
            }
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setAction("valvirio.intent.action.PUSH_NOTICE");
            intent.putExtra("type", type);
            intent.putExtra("data", message.getData());

            getApplicationContext().sendBroadcast(intent);
            if (ValvirioApp.isDebug()) {
                getLog().verbose("Send notice data to package = ", packageName);
            }
        }



    }

    public NetConfig getPushConfig() {
        return pushConfig;
    }

    public void clearConfig() {
        this.pushConfig = null;
    }
    /**
     * Returns null when no config is cached; otherwise each call takes an address from the config,
     * as described on fetchConfig.
     */
    public NetConfig.ServerAddress getServerHost(boolean reset) {
        if(pushConfig == null) {
            return null;
        } else {
            return pushConfig.getServerHost(reset);
        }
    }

    public void saveLoginData(long phone, String token, int appCode, String host) {

        if (ValvirioApp.isDebug()) {
            getLog().debug(" token : ", token, "\n mobile : ",
                    phone, "\n isMainProgress : ", DebugUtil.isMainProcess(getAppContext()));
        }

        // An empty token or a phone of 0 or less counts as logout and clears the stored phone and
        // token instead of saving.
        if (TextUtils.isEmpty(token) || phone <= 0) {
            clearLoginData();
        } else {
            getLog().warn("Put Data to MMKV or SharedPreferences. ");
            /*保存客户端数据*/
            PushDataStorage dataStorage = getUserModel();
            dataStorage.putDefaultLong("phone", phone);
            dataStorage.putDefaultString("valvirio_token", token);
            dataStorage.putDefaultInt("app_code", appCode);
            dataStorage.putDefaultString("host", host);
            // Every save turns the push switch back on in both stores.
            dataStorage.putDefaultBoolean("switch", true);
            /*保存到标准 SP 中*/
            PreferenceUtils.putLong("phone", phone);
            PreferenceUtils.putString("valvirio_token", token);
            PreferenceUtils.putInt("app_code", appCode);
            PreferenceUtils.putString("host", host);
            PreferenceUtils.putBoolean("switch", true);
        }
    }

    /**
     * 保存推送开关
     *
     * @param pushOn true 开 ， false 关
     */
    public void setPushSwitch(boolean pushOn) {
        // Only the MMKV store is updated; the PreferenceUtils copy keeps its last value, and
        // sendDeviceOnline reads the switch from MMKV only.
        getUserModel().putDefaultBoolean("switch", pushOn);
    }

    /**
     * Removes only phone and token from both stores; app code, host, switch and device id stay.
     */
    private void clearLoginData() {
        getLog().warn("Clear Data to MMKV or SharedPreferences. ");
        PushDataStorage dataStorage = getUserModel();
        /*清除登录数据*/
        dataStorage.removeDefault("phone");
        dataStorage.removeDefault("valvirio_token");
        PreferenceUtils.remove("phone");
        PreferenceUtils.remove("valvirio_token");

    }

    /**
     * 获取设备唯一标识ID
     *
     * @return 设备唯一标识
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission("android.permission.READ_PHONE_STATE")
    public String getDeviceId(Context context) throws NoSuchAlgorithmException {

        // The id is derived once and cached under device_id; later calls return the cached value
        // even if the IMEI, user serial or Android id change.
        String deviceId = getUserModel().getDefaultString("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            final String imei = DeviceInfo.getImei(context);
            final long userSerial = DeviceInfo.getUserSerialNumber(context);
            final String androidId = DeviceInfo.getAndroidId(context);
            // The four inputs are concatenated without separators and passed through
            // PasswordEncryptor.encrypt.
            deviceId = PasswordEncryptor.encrypt(imei + context.getPackageName() + userSerial + androidId);
            getUserModel().putDefaultString("device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * 获取regId
     *
     * @param context Application
     * @return regId
     */
    @SuppressLint("MissingPermission")
    public String getRegId(ViewModelApplication context) {
        String result;
        String regId = getUserModel().getDefaultString("reg_id");
        try {
            // With no cached reg_id the vendor is asked directly, and the value it gives is
            // returned but not cached here.
            if (TextUtils.isEmpty(regId)) {
                if (RomChecker.isHuawei()) {
                    // In this branch the vendor token fetch is only started, and the empty cached
                    // value is returned.
                    PushVendors.fetchHmsToken(context);
                    //此分支不直接得到 regId
                    result = regId;
                } else if (RomChecker.isXiaomi()) {
                    result = PushVendors.getXiaomiRegId(context);
                } else if (RomChecker.isVivo()) {
                    result = PushVendors.getVivoRegId(context);
                } else if (RomChecker.isOppo(context)) {
                    result = PushVendors.getOppoRegId();
                } else {
                    //其他情况使用设备Id
                    result = getDeviceId(context);
                }
            } else {
                // A cached reg_id is kept only on the four ROM types checked above; on any other
                // ROM the device id is returned instead.
                if (!RomChecker.isHuawei() && !RomChecker.isXiaomi() && !RomChecker.isVivo() && !RomChecker.isOppo(context)) {
                    //已缓存 regId 但不属于上述情况时，改用设备Id
                    regId = getDeviceId(context);
                }
                result = regId;
            }
        } catch (Exception ex) {
            // Any failure, including one from getDeviceId, returns the cached reg_id, which may be
            // empty.
            getLog().warn(ex, "Get regId error :");
            result = regId;
        }
        return result;
    }
}
