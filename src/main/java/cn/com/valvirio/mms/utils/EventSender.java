/*
 * Wraps a message code and its arguments in a Params and posts it on the default EventBus. send
 * also logs its caller's location in debug builds and never posts code 100001, although it still
 * logs it. sendSilently skips the log, posts every code and sets the enabled flag to false.
 */
package cn.com.valvirio.mms.utils;

import cn.com.valvirio.mms.config.MessageWhatNames;
import cn.com.valvirio.mms.core.Params;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 信息总汇器
 */
public class EventSender {

    // 取调用send的位置，栈深度固定为4
    private static String callerLocation(){
        // The fixed index assumes callerLocation is called straight from send; from anywhere else
        // it reports a different frame. A class "a.b.Foo" is shortened to "Foo", giving text such
        // as "Foo.run(L:42)".
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String className = stackTraceElement.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        return StringUtils.format("%s.%s(L:%d)",
                className,
                stackTraceElement.getMethodName(),
                stackTraceElement.getLineNumber());
    }

    /**
     * 发送消息
     */
    public static void send(int what , Object... objects){
        boolean isDebug = x.isDebug();
        if (isDebug){
            String traceInfo = callerLocation();
            LogUtil.i(StringUtils.format("Send a message with object. Origin = %s, what = %s", traceInfo, MessageWhatNames.getWhatName(what)));
        }
        if (what != 100001){
            post(true, what, objects);
        }
    }

    public static void sendSilently(int what , Object... objects){
        post(false, what, objects);
    }

    private static void post(boolean enable, int what, Object... objects){
        Params sendParams = new Params(what, objects);
        sendParams.setEnabled(enable);
        EventBus.getDefault().post(sendParams);
    }

}
