/*
 * Hands crash reports and network-ready signals to LegacySenderService through start requests
 * instead of sending them itself. One shared instance keeps the Context from its first creation.
 * Each call packs its data into Intent extras, together with the key id, key secret and debug flag
 * from CrashConfig. Any exception is dropped silently.
 */
package app.crash.sender;

import app.crash.CrashConfig;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valvirio.bugly.service.LegacySenderService;

public class CrashSender {

    public Context context;

    /**
     * Shared instance, created lazily by getInstance; later calls reuse it and ignore the Context
     * they pass.
     */
    public static CrashSender instance;

    public CrashSender(Context context){
        this.context = context;
    }

    public static CrashSender getInstance(Context context) {
        if(instance == null) {
            instance = new CrashSender(context);
        }

        return instance;
    }

    /**
     * Serializes the entity with getEntryJson and getFileJson, so the service receives text and
     * file paths rather than the object itself; an empty map arrives as an empty string. Failures,
     * including a null entity, are swallowed and nothing is reported to the caller.
     */
    public void sendCrashData(PostFormEntity entiy)  {
        try {
            if(CrashConfig.debugMode) Log.d("Bugly/CrashSender", "sendCrashData");

            Intent intent = new Intent();
            intent.putExtra("entry_json", entiy.getEntryJson());
            intent.putExtra("files_json", entiy.getFileJson());
            intent.putExtra("app_key_id", CrashConfig.appKeyId);
            intent.putExtra("app_key_secret", CrashConfig.appKeySecret);
            intent.putExtra("debug_mode", CrashConfig.debugMode);
            intent.putExtra("files_json", entiy.getFileJson());
            intent.setComponent(new ComponentName(context, LegacySenderService.class));

            if(CrashConfig.debugMode) Log.d("Bugly/CrashSender", "start LegacySenderService");

            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the same service with NET_READY set to true and no report data, carrying the same
     * credentials and debug flag as sendCrashData.
     */
    public void notifyNetworkReady()  {
        try {
            if(CrashConfig.debugMode) Log.d("Bugly/CrashSender", "onNetworkReady");

            Intent intent = new Intent();
            intent.putExtra("NET_READY", true);
            intent.putExtra("app_key_id", CrashConfig.appKeyId);
            intent.putExtra("app_key_secret", CrashConfig.appKeySecret);
            intent.putExtra("debug_mode", CrashConfig.debugMode);
            intent.setComponent(new ComponentName(context, LegacySenderService.class));

            context.startService(intent);
        } catch (Exception e) {
        }
    }
}
