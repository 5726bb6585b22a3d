/*
 * Starts an activity of the given class from a context, setting exactly the given intent flags and
 * copying in the bundle's extras.
 */
package com.valvirio.upgradesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {
    public static void startActivity(Context context, int flag, Class<?> clz,Bundle bu){
        Intent intent = new Intent(context,clz);
        intent.setFlags(flag);
        intent.putExtras(bu);
        context.startActivity(intent);
    }
}
