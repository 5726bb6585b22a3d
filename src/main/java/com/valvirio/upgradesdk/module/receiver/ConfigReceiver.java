/*
 * Routes local broadcasts to in-process listeners, grouped by intent action. registerListener
 * stores a listener under an action and registers this receiver with the LocalBroadcastManager for
 * that action. onReceive takes the Message stored in the PARAM1 extra and passes it to every
 * listener of the received action. unregisterListener removes a listener and unregisters the
 * receiver once no action has any listener left.
 */
package com.valvirio.upgradesdk.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigReceiver extends BroadcastReceiver {

    private LocalBroadcastManager manager;
    /**
     * Maps each action to its listeners in registration order. An action stays in the map only
     * while its list is non-empty, and unregisterListener relies on this to decide when to
     * unregister.
     */
    private HashMap<String, ArrayList<MessageListener>> listeners;

    public ConfigReceiver(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
        listeners = new HashMap<>();
    }

    /**
     * Returns false only for a null action. Listeners are not checked for null or duplicates, so a
     * listener registered twice under one action is called twice per message.
     */
    public boolean registerListener(String action, MessageListener listener) {
        if (action == null) {
            return false;
        }
        ArrayList<MessageListener> listenerList = listeners.get(action);
        //命令未存在
        if (listenerList == null) {
            listenerList = new ArrayList<>();
            listenerList.add(listener);
            listeners.put(action, listenerList);
        } else {
            listenerList.add(listener);
        }
        IntentFilter filter = new IntentFilter(action);
        manager.registerReceiver(this, filter);
        return true;
    }
    public void unregisterListener(String action, MessageListener listener) {
        if (action == null) {
            return;
        }
        ArrayList<MessageListener> listenerList = listeners.get(action);
        //命令未存在
        if (listenerList == null) {
            return;
        }
        // ArrayList.remove drops only the first match, so a listener registered twice keeps one
        // entry.
        if (listenerList.contains(listener)) {
            listenerList.remove(listener);
        }
        //命令已经全部移除。
        if (listenerList.size() <= 0) {
            listeners.remove(action);
        } else {
            listeners.put(action, listenerList);
        }
        //解绑receiver
        if (listeners.size() <= 0) {
            manager.unregisterReceiver(this);
        }
    }

    /**
     * Passes the same Message object to each listener registered for the action, in registration
     * order.
     */
    private void dispatchMessage(String action, Message msg) {
        ArrayList<MessageListener> listenerList = listeners.get(action);
        for (MessageListener item : listenerList) {
            item.onMessage(msg);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("UpgradeModule", "accept action is: " + action + ", context:" + context.getClass().getSimpleName());
        if (action != null) {
            // The key is the same string as DownloadService.EXTRA_PARAM1. The cast expects senders
            // to put a Message under it.
            Parcelable parcelable = intent.getParcelableExtra("com.valvirio.upgradesdk.module.service.extra.PARAM1");
            Message msg = (Message) parcelable;
            dispatchMessage(action, msg);
        } else {
            Log.w("UpgradeModule", "ConfigReceiver accept the empty action.");
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
