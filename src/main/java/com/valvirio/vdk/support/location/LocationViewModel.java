/*
 * Gives callers a device location through AMap, either from the last fix saved in preferences or
 * by running the shared client once or periodically. fetchLocation and fetchLocationAndRestart
 * answer from the saved fix when one exists. requestOnce and subscribe register callbacks and
 * start the client. onLocationChanged hands each fix to the registered callbacks under the object
 * lock. The singleLocation flag, set by the two start methods, decides whether a fix stops the
 * client; onCleared clears everything and destroys the client.
 */
package com.valvirio.vdk.support.location;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.model.PreferenceModel;
import com.valvirio.vdk.support.callback.ResultCallback;
import com.valvirio.vdk.support.entity.AMapLocationSupportEntity;
import com.valvirio.vdk.support.entity.LocationEntity;
import com.valvirio.vdk.util.collection.CollectionUtils;

import java.util.Set;

/**
 * Shares one location client between one-shot requests (singleCallbacks) and subscriptions
 * (continuousCallbacks). Every fix goes to both sets, and a successful one is also saved under
 * LAST_LOCATION_KEY.
 */
public class LocationViewModel extends BaseModel implements AMapLocationListener {

    /**
     * Network timeout in milliseconds, passed to the client through getHttpTimeout.
     */
    private static final int HTTP_TIMEOUT = 10000;

    /**
     * Milliseconds between fixes in continuous mode, returned by getInterval.
     */
    private static final int INTERVAL = 5000;

    /**
     * Preference key holding the JSON of the last successful fix; onLocationChanged writes it and
     * every read method loads it.
     */
    private static final String LAST_LOCATION_KEY = "LAST_LOCATION_KEY";

    /**
     * True while the latest start was a one-shot request. onLocationChanged reads it to decide
     * whether to call locationClient.stopLocation(). It is written only under the lock.
     */
    private boolean singleLocation = true;

    /**
     * 单次任务
     */
    private volatile Set<ResultCallback<LocationEntity, LocationEntity>> singleCallbacks = CollectionUtils.newSet();

    /**
     * 持续任务
     */
    private volatile Set<ResultCallback<LocationEntity, LocationEntity>> continuousCallbacks = CollectionUtils.newSet();

    /**
     * One client serves both sets, and each start replaces its options, so a one-shot run and a
     * continuous run never go on side by side.
     */
    private final AMapLocationClient locationClient;


    public LocationViewModel(ViewModelApplication application) {
        super(application);
        //初始化定位
        locationClient = new AMapLocationClient(application);
        //设置定位回调监听
        locationClient.setLocationListener(this);
    }

    @Override
    public synchronized void onCleared() {
        super.onCleared();
        singleCallbacks.clear();
        continuousCallbacks.clear();
        locationClient.stopLocation();
        //销毁定位客户端，同时销毁本地定位服务。
        locationClient.onDestroy();
    }

    /**
     * Builds a fresh option object for each start with the settings both modes share; the callers
     * then add the once or interval settings.
     */
    private AMapLocationClientOption createOptions() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置是否返回逆地理地址信息
        option.setNeedAddress(true);
        //设置是否允许模拟位置
        option.setMockEnable(true);
        //设置网络请求超时时间
        option.setHttpTimeOut(getHttpTimeout());
        //设置是否开启缓存
        option.setLocationCacheEnable(true);
        return option;
    }

    private String loadLastLocationJson() {
        return getStorage().getDefaultString(LAST_LOCATION_KEY);
    }

    @NonNull
    private LocationEntity parseLastLocation(String json) {
        // With nothing saved, returns a placeholder whose latitude and longitude are both -1, so
        // callers never get null.
        if (TextUtils.isEmpty(json)) {
            AMapLocation aMapLocation = new AMapLocation("unknow");
            aMapLocation.setLatitude(-1);
            aMapLocation.setLongitude(-1);
            return new LocationEntity(aMapLocation);
        }
        return new LocationEntity(JSON.parseObject(json, AMapLocationSupportEntity.class));
    }

    /**
     * 保存的最后一次定位数据
     */
    @SuppressLint("MissingPermission")
    public LocationEntity getLastLocation() {
        // Reads storage only and never starts the client, so the value can be older than the
        // device's current position.
        return parseLastLocation(loadLastLocationJson());
    }

    /**
     * 获得定位
     */
    public void fetchLocation(ResultCallback<LocationEntity, LocationEntity> callback) {
        // Answers from the saved fix when there is one, without starting the client; only an empty
        // store leads to a one-shot request.
        String json = loadLastLocationJson();

        if (TextUtils.isEmpty(json)) {
            requestOnce(callback);
        } else {
            callback.onSuccess(parseLastLocation(json));
        }
    }

    /**
     * 获得定位 & 重新启动定位
     *
     * @param callback 回调
     */
    public void fetchLocationAndRestart(ResultCallback<LocationEntity, LocationEntity> callback) {
        String json = loadLastLocationJson();

        if (TextUtils.isEmpty(json)) {
            requestOnce(callback);
        } else {
            // This callback is answered from the saved fix and is not added to either set, so it
            // does not receive the fresh fix. The restart only refreshes the saved location and
            // serves callbacks that are already registered.
            callback.onSuccess(parseLastLocation(json));
            // With no subscribers a one-shot run is enough; otherwise continuous mode is restarted
            // so subscribers keep getting their periodic fixes.
            if (CollectionUtils.isEmpty(continuousCallbacks)) {
                startSingleLocation();
            } else {
                startContinuousLocation();
            }
        }
    }


    /**
     * 单次定位
     *
     * @param callback 回调
     */
    public void requestOnce(ResultCallback<LocationEntity, LocationEntity> callback) {

        // Checked before adding: if any callback was already waiting, a run is in progress and its
        // next fix reaches this one too, so the client is not restarted. For example, while a
        // subscriber is active, requestOnce only joins singleCallbacks and is answered by the next
        // periodic fix.
        boolean hasCallback = hasCallbacks();

        //添加到任务队列中
        synchronized (this) {
            singleCallbacks.add(callback);
        }

        if (hasCallback) {
            return;
        }

        startSingleLocation();
    }

    /**
     * Reconfigures the shared client for a single fix. If subscriptions are active, they receive
     * that fix, and then locationClient.stopLocation() is called because singleLocation is true.
     */
    protected void startSingleLocation() {

        synchronized (this) {
            singleLocation = true;
        }

        AMapLocationClientOption option = createOptions();
        //设置是否只定位一次
        option.setOnceLocation(true);
        //获取一次定位结果
        option.setOnceLocationLatest(true);
        applyOptionAndStart(option);
    }

    public void subscribe(ResultCallback<LocationEntity, LocationEntity> callback) {
        boolean hasCallback = hasCallbacks();

        //添加到任务队列中
        synchronized (this) {
            continuousCallbacks.add(callback);
        }

        if (hasCallback) {
            // A running client is stopped first so that it restarts in continuous mode; a pending
            // one-shot request is then served by the first periodic fix.
            locationClient.stopLocation();
        }

        startContinuousLocation();
    }

    /**
     * 持续定位
     */
    private void startContinuousLocation() {
        synchronized (this) {
            singleLocation = false;
        }
        AMapLocationClientOption option = createOptions();
        //设置定位间隔
        option.setInterval(getInterval());
        applyOptionAndStart(option);
    }


    /**
     * 取消定位
     *
     * @param callback 回调
     */
    public void unsubscribe(ResultCallback<LocationEntity, LocationEntity> callback) {

        //从任务队列中移除
        synchronized (this) {
            continuousCallbacks.remove(callback);
        }

        // Stops only when both sets are empty, so removing the last subscriber while one-shot
        // requests wait leaves the client running.
        if (!hasCallbacks()) {
            locationClient.stopLocation();
        }
    }


    /**
     * 任务队列中是否还有未执行的任务
     */
    private boolean hasCallbacks() {
        return (!CollectionUtils.isEmpty(singleCallbacks)) ||
                (!CollectionUtils.isEmpty(continuousCallbacks));
    }

    private void applyOptionAndStart(AMapLocationClientOption option) {
        // Options are set before startLocation so that this start uses them.
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    /**
     * 定位回调
     *
     * @param aMapLocation 定位数据
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        CollectionUtils.Visitor<ResultCallback> consumer = null;

        try {

            // Built before the error check, so a null aMapLocation is wrapped as well and handed
            // to onFailure.
            final LocationEntity result = new LocationEntity(aMapLocation);

            //错误码为0表示定位成功
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // Only fixes with error code 0 are saved, so a failed fix never replaces the
                // stored location.
                saveLastLocation(aMapLocation);
                //解析定位结果
                consumer = (r) -> {
                    r.onSuccess(result);
                    return false;
                };
            } else {
                //解析定位结果
                consumer = (r) -> {
                    r.onFailure(result);
                    return false;
                };
            }
        } finally {
            //通知回调并清除单次定位任务
            synchronized (this) {
                // Runs under the same lock that guards add and remove, so registrations cannot
                // change the sets during notification; every callback in both sets gets the same
                // result.
                CollectionUtils.traverse(singleCallbacks, consumer);
                CollectionUtils.traverse(continuousCallbacks, consumer);
                // One-shot callbacks are dropped after one result, whether success or failure;
                // subscribers stay until unsubscribe.
                singleCallbacks.clear();
                // Only a one-shot run is stopped; in continuous mode the client keeps delivering a
                // fix every interval.
                if (singleLocation && locationClient != null) {
                    locationClient.stopLocation();
                }
            }
        }
    }

    private void saveLastLocation(AMapLocation aMapLocation) {
        // Serializes the whole AMapLocation with fastjson; parseLastLocation reads it back into
        // AMapLocationSupportEntity.
        String json = JSON.toJSONString(aMapLocation);
        getStorage().putDefaultString(LAST_LOCATION_KEY, json);
    }

    @NonNull
    private PreferenceModel getStorage() {
        return getModel(PreferenceModel.class);
    }

    /**
     * Read each time createOptions runs, so an override takes effect on the next start.
     */
    protected int getHttpTimeout() {
        return HTTP_TIMEOUT;//10秒
    }

    protected int getInterval() {
        return INTERVAL;//5秒
    }
}
