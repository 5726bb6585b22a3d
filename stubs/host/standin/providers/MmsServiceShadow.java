/*
 * Stand-in for the phone's MMS service, the telephony side of SmsManager.downloadMultimediaMessage
 * that Robolectric lacks (its ShadowSmsManager only records the call, which it still does): the
 * message the carrier's MMS server (CarrierMmsc) holds at the content location is written to the
 * content URI the app gives, and the app's pending intent gets the result as the platform sends
 * it, RESULT_OK, or an HTTP failure with status 404 when the server holds nothing there. It
 * answers on the main looper after the call, as the platform answers later. Robolectric applies
 * it to SmsManager through src/test/resources/robolectric.properties.
 */
package standin.providers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.IOException;
import java.io.OutputStream;

@Implements(SmsManager.class)
public class MmsServiceShadow extends ShadowSmsManager {

    @Implementation
    @Override
    protected void downloadMultimediaMessage(Context context, String locationUrl, Uri contentUri,
                                             Bundle configOverrides, PendingIntent downloadedIntent) {
        super.downloadMultimediaMessage(context, locationUrl, contentUri, configOverrides, downloadedIntent);
        new Handler(Looper.getMainLooper()).post(() -> download(context, locationUrl, contentUri, downloadedIntent));
    }

    private static void download(Context context, String locationUrl, Uri contentUri, PendingIntent downloadedIntent) {
        byte[] pdu = CarrierMmsc.retrieve(locationUrl);
        int result = Activity.RESULT_OK;
        Intent fillIn = new Intent();
        if (pdu == null) {
            result = SmsManager.MMS_ERROR_HTTP_FAILURE;
            fillIn.putExtra(SmsManager.EXTRA_MMS_HTTP_STATUS, 404);
        } else {
            try (OutputStream out = context.getContentResolver().openOutputStream(contentUri)) {
                out.write(pdu);
            } catch (IOException e) {
                result = SmsManager.MMS_ERROR_IO_ERROR;
            }
        }
        if (downloadedIntent != null) {
            try {
                downloadedIntent.send(context, result, fillIn);
            } catch (PendingIntent.CanceledException e) {
                // the app no longer waits for it
            }
        }
    }
}
