/*
 * Receives location fixes for CircleSharedImageActivity and copies the longitude, latitude and
 * address string into the activity's fields. Fixes that are null or typed TypeServerError are
 * ignored entirely. After storing the values it logs them and builds a multi-line report of the
 * fix's details, with a section that depends on the location type. For TypeCriteriaException it
 * also asks the activity to show its GPS dialog unless gpsPrompted is already set.
 */
package cn.com.valvirio.mms.acircle;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;

import org.xutils.common.util.LogUtil;

class LocationReceiver extends BDAbstractLocationListener {

    final CircleSharedImageActivity activity;

    LocationReceiver(CircleSharedImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A rejected fix leaves the previously stored longitude, latitude and location name
        // untouched.
        if (null != location && location.getLocType() != BDLocation.TypeServerError) {
            // Coordinates are kept as strings through String.valueOf, so a longitude of 116.4 is
            // stored as "116.4".
            activity.longitude = String.valueOf(location.getLongitude());
            activity.latitude = String.valueOf(location.getLatitude());
            // The same address string is appended to the report under addr.
            activity.locationName = location.getAddrStr();
            // Two log lines print the raw SDK coordinates and then the stored string copies.
            LogUtil.e("~~~~~~~~~~~longitude +" + location.getLongitude() + ";"
                    + "latitude = " + location.getLatitude() + ";"
                    + "address = " + activity.locationName);

            LogUtil.e("====longitude +" + activity.longitude
                    + "\nlatitude = " + activity.latitude
                    + "\naddress = " + activity.locationName);

            // The initial capacity of 256 only sizes the buffer; a longer report grows it.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nlocType : ");// 定位类型
            sb.append(location.getLocType());
            sb.append("\nlocType description : ");// *****对应的定位类型说明*****
            sb.append(location.getLocTypeDescription());
            sb.append("\nlatitude : ");// 纬度
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");// 经度
            sb.append(location.getLongitude());
            sb.append("\nradius : ");// 半径
            sb.append(location.getRadius());
            sb.append("\nCountryCode : ");// 国家码
            sb.append(location.getCountryCode());
            sb.append("\nCountry : ");// 国家名称
            sb.append(location.getCountry());
            sb.append("\ncitycode : ");// 城市编码
            sb.append(location.getCityCode());
            sb.append("\ncity : ");// 城市
            sb.append(location.getCity());
            sb.append("\nDistrict : ");// 区
            sb.append(location.getDistrict());
            sb.append("\nStreet : ");// 街道
            sb.append(location.getStreet());
            sb.append("\naddr : ");// 地址信息
            sb.append(location.getAddrStr());
            sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
            sb.append(location.getUserIndoorState());
            sb.append("\nDirection(not all devices have value): ");
            sb.append(location.getDirection());// 方向
            sb.append("\nlocationdescribe: ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            sb.append("\nPoi: ");// POI信息
            // POI names are appended with a semicolon after each, so two POIs give "A;B;". A null
            // or empty POI list adds nothing after the label.
            if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                for (int i = 0; i < location.getPoiList().size(); i++) {
                    Poi poi = location.getPoiList().get(i);
                    sb.append(poi.getName() + ";");
                }
            }
            // At most one branch applies, chosen by the fix's location type; other types add no
            // describe section.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                // GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());// 速度
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());// 卫星数目
                sb.append("\nheight : ");
                sb.append(location.getAltitude());// 海拔高度
                sb.append("\ngps status : ");
                sb.append(location.getGpsAccuracyStatus());// *****gps质量判断*****
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 网络定位结果
                if (location.hasAltitude()) {// *****如果有海拔高度*****
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());
                }
                sb.append("\noperationers : ");// 运营商信息
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                // 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");

            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                // showGpsDialog is called only while gpsPrompted is false, so setting that flag
                // suppresses the dialog on later criteria failures.
                if (!activity.gpsPrompted) {
                    activity.showGpsDialog();
                }
            }
        }
    }

}
