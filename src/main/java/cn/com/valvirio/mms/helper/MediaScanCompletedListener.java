/*
 * Media-scanner callback that only logs the scanned path and the Uri the scanner reports for it
 * once scanning completes.
 */
package cn.com.valvirio.mms.helper;

import android.media.MediaScannerConnection;
import android.net.Uri;

import org.xutils.common.util.LogUtil;

final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        LogUtil.i("ExternalStorage Scanned : " + path + " uri : " + uri);
    }

}
