package com.valvirio.upgradesdk.listener;

/**
 * <pre>
 *     desc   : 事件监听
 * </pre>
 */
public interface onEventListener {
    //无更新软件
    void noUpdates();

    //检测失败
    void onCheckFail(String error);

    //升级中用户主动取消升级
    void onCancel(int updateId);
}
