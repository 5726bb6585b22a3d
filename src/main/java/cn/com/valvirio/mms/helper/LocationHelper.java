/*
 * Wraps a Baidu LocationClient to give a blocking current-location lookup with a 10 second cache.
 * getCurrentLocation starts the client and waits on a latch. LocationReceiver then stores an
 * accepted fix, stops the client and releases that latch. lastFixTime, lastLocation and latch are
 * shared between the caller's thread and the receiver callback.
 */
package cn.com.valvirio.mms.helper;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xutils.common.util.LogUtil;

/**
 位置
 **/
public class LocationHelper {

    private LocationClient client = null;

    private LocationClientOption options;

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("LocType = ");
            sb.append(bdLocation.getLocType());
            sb.append(", \nlat = ");
            sb.append(bdLocation.getLatitude());
            sb.append(", \nlng = ");
            sb.append(bdLocation.getLongitude());
            sb.append(", \nradius = ");
            sb.append(bdLocation.getRadius());
            sb.append(", \nLocDesc = ");
            sb.append(bdLocation.getLocationDescribe());
            sb.append(", \nAddress = ");
            sb.append(bdLocation.getAddrStr());
            sb.append(", \n");
            LogUtil.d("" + sb.toString());
            // Only GPS, network or type 66 results update the cache; any other result leaves
            // lastLocation as getCurrentLocation reset it, null.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == 66) {// 定位时间
                lastFixTime = System.currentTimeMillis();
                lastLocation = bdLocation;
            } else {
                LogUtil.w("Location fail.");
            }
            // The client is stopped after every callback, success or not, and the waiting caller
            // is then released.
            client.stop();
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    private static LocationHelper instance;
    private long lastFixTime;
    private BDLocation lastLocation;
    private CountDownLatch latch = null;

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper();
            // The application context is used so the client holds no reference to the calling
            // activity.
            instance.client = new LocationClient(context.getApplicationContext());
            instance.client.registerLocationListener(instance.new LocationReceiver());
            instance.configureClient();
        }

        return instance;
    }

    private void configureClient() {
        /*
         * 配置定位配置
         * 设置定位的参数
         * */
        options = new LocationClientOption();
        // High accuracy mode with GPS on, bd09ll coordinates, and address, description and POI
        // list requested.
        options.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        options.setCoorType("bd09ll");
        options.setScanSpan(0);
        options.setIsNeedAddress(true);

        options.setOpenGps(true);
        options.setLocationNotify(true);
        options.setIsNeedLocationDescribe(true);
        options.setIsNeedLocationPoiList(true);
        // 定位SDK内部是一个SERVICE，并放到了独立进程，
        // 设置是否在stop的时候杀死这个进程
        options.setIgnoreKillProcess(false);
        options.SetIgnoreCacheException(false);
        options.setEnableSimulateGps(false);
        // 需将配置信息设置到client中
        client.setLocOption(options);
    }

    public static LocationHelper getInstanceIfCreated() {
        return instance;
    }

    public synchronized BDLocation getCurrentLocation() {
        // Reuses the last fix while it is at most 10 seconds old: a fix 8 s ago is returned
        // without starting the client, while one 12 s ago triggers a new request. lastFixTime
        // starts at 0, so the first call always asks.
        if (System.currentTimeMillis() - lastFixTime > 10 * 1000) {
            lastLocation = null;
            try {
                latch = new CountDownLatch(1);
                client.start();
                // Waits at most 5 seconds; on timeout lastLocation stays null and null is
                // returned. The method is synchronized, so only one request owns the latch at a
                // time.
                latch.await(5000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                LogUtil.e("", e);
            }
            latch = null;
        }
        return lastLocation;
    }
}
