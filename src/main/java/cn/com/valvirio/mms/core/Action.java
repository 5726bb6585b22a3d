/*
 * Base for a callback: onStart is an optional no-op hook, and onResult must handle the
 * JsonResponse.
 */
package cn.com.valvirio.mms.core;

public abstract class Action {

    public void onStart() {}

    public abstract void onResult(JsonResponse response);

}
