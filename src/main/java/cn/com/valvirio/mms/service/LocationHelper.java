/*
 * Wraps one Baidu LocationClient per instance. The constructor builds the client with a cached
 * high-accuracy, single-shot default option, and listeners are added to or removed from it. start
 * and stop toggle it under a private lock. setOption stops a running client before applying a new
 * option, so start must be called again afterwards.
 */
package cn.com.valvirio.mms.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

  //百度定位的客户端
  private LocationClient mClient = null;

  //默认的定位配置
  private LocationClientOption mDefaultOption, mCustomOption;

  /**
   * Lock for creating, starting and stopping the client; listener registration, option changes,
   * isStarted and the hot-spot request do not take it.
   */
  private Object obj = new Object();

  /**
   * 构造函数
   *
   * @param context 上下文环境
   */
  public LocationHelper(Context context) {
    // The null check always passes on a new instance, so each helper creates exactly one client
    // here.
    synchronized (obj) {
      if (mClient == null) {
        mClient = new LocationClient(context);
        mClient.setLocOption(getDefaultOption());
      }
    }
  }

  /**
   * 注册监听器，用来监听定位结果变化
   * @param listener 定位回调监听器
   */
  public boolean registerListener(BDAbstractLocationListener listener) {
    // Returns false for a null listener without touching the client.
    boolean isSuccess = false;
    if (listener != null) {
      mClient.registerLocationListener(listener);
      isSuccess = true;
    }
    return isSuccess;
  }

  /**
   * 取消位置监听器
   * @param listener 定位回调监听器
   */
  public void unregisterListener(BDAbstractLocationListener listener) {
    if (listener != null) {
      mClient.unRegisterLocationListener(listener);
    }
  }

  /**
   * 设置当请求定位后{@link #start()}最优的定位参数
   * @param option 定位配置
   */
  public boolean setOption(LocationClientOption option){
    boolean isSuccess = false;
    if (option != null) {
      // A started client is stopped first and stays stopped after the new option is applied.
      if (mClient.isStarted()) {
        mClient.stop();
      }
      mCustomOption = option;
      mClient.setLocOption(option);
      isSuccess = true;
    }
    return isSuccess;
  }

  /**
   * 获取默认的定位请求
   * @return 默认的定位请求
   */
  public LocationClientOption getDefaultOption(){
    // Built once and cached; later calls return the same object, so changes a caller makes to it
    // persist.
    if (mDefaultOption == null) {
      mDefaultOption = new LocationClientOption();
      mDefaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
      mDefaultOption.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
      //gcj02：国测局坐标；
      //bd09ll：百度经纬度坐标；
      //bd09：百度墨卡托坐标；
      //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
      mDefaultOption.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
      //如果设置为0，则代表单次定位，即仅定位一次，默认为0
      //如果设置非0，需设置1000ms以上才有效
      mDefaultOption.setIsNeedAddress(true);//可选，设置是否需要地址信息
      mDefaultOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
      mDefaultOption.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果
      mDefaultOption.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
      mDefaultOption.setIgnoreKillProcess(true);//可选，设置是否在stop时不杀死定位进程
      mDefaultOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
      mDefaultOption.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果
      mDefaultOption.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
      mDefaultOption.setOpenGps(true);//可选，默认false,设置是否使用gps
      mDefaultOption.setIsNeedAltitude(false);//可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用
    }
    return mDefaultOption;
  }

  /**
   * Returns the option last passed to setOption, or lazily creates an empty one that is never
   * applied to the client.
   */
  public LocationClientOption getCustomOption(){
    if (mCustomOption == null) {
      mCustomOption = new LocationClientOption();
    }
    return mCustomOption;
  }

  /**
   * 开始定位
   */
  public void start(){
    synchronized (obj) {
      if (mClient != null && !mClient.isStarted()) {
        mClient.start();
      }
    }
  }

  /**
   * 停止定位
   */
  public void stop(){
    synchronized (obj) {
      if (mClient != null && mClient.isStarted()) {
        mClient.stop();
      }
    }
  }

  /**
   * @return sdk 是否启动
   */
  public boolean isStarted(){
    return mClient.isStarted();
  }

  /**
   * 请求热点状态
   */
  public boolean checkHotSpotState(){
    // Passes through the client's answer from requestHotSpotState.
    return mClient.requestHotSpotState();
  }
}
