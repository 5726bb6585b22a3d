/*
 * Imports the mobiles array from a successful stranger-sync response through
 * BlacklistHelper.importStrangers. A failed response or a missing array does nothing.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

import com.alibaba.fastjson.JSONArray;

final class SyncMobilesCallback extends Action {
    @Override
    public void onResult(JsonResponse response) {
        if (response.isSuccess()) {
            JSONArray array = response.getJsonArray("mobiles");
            if (array != null) {
                BlacklistHelper.importStrangers(array);
            }
        }
    }
}
