/*
 * Reacts to proximity readings for an AudioPlayer by switching its audio route and the wake lock.
 * Only a change from host.lastValue is acted on. A reading equal to the sensor's maximum range
 * counts as far, and any other value as near. While playing and enabled, near calls speakerOn,
 * takes the wake lock and restarts playback, and far releases the lock.
 */
package cn.com.valvirio.mms.helper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import cn.com.valvirio.mms.utils.CallStateListener;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.LogUtil;

class ProximitySensorListener implements SensorEventListener {
    final AudioPlayer host;

    ProximitySensorListener(AudioPlayer host) {
        this.host = host;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings that arrive while a call is active are dropped, and lastValue is not updated
        // for them.
        if (event == null || CallStateListener.isInCall()) {
            LogUtil.e("=== 来电话了");
            return;
        }
        float distance = event.values[0];
        // Repeated equal readings are ignored, so each near or far transition acts only once.
        if (distance == host.lastValue) {
            return;
        }
        host.lastValue = distance;
        if (host.isPlaying()) {
            if (!host.isEnabled()) {
                return;
            }
            if (host.lastValue == host.sensor.getMaximumRange()) {
                LogUtil.i("================ 拿开了");
                // With the earphone module setting on, speakerOff is skipped when the phone moves
                // away.
                if (!UserSession.isEarphoneModule()) {
                    host.speakerOff();
                }
                MmsUtils.releaseWakeLock();
            } else {
                host.speakerOn();
                MmsUtils.acquireDefaultWakeLock();
                host.restart();
                LogUtil.i("================ 贴脸了");
            }
        } else if (host.isEnabled()) {
            // When host.isPlaying() is false but the player is enabled, only the wake lock follows the
            // reading.
            if (host.lastValue == host.sensor.getMaximumRange()) {
                MmsUtils.releaseWakeLock();
            } else {
                MmsUtils.acquireDefaultWakeLock();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
