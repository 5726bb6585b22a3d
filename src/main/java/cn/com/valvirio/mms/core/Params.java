package cn.com.valvirio.mms.core;

/**
 * One EventBus message: a code, its arguments, and whether the receipt is logged.
 */
public class Params {

    private int code;
    private Object[] args;
    private boolean enabled = true;

    public Params(int code, Object[] args) {
        this.code = code;
        this.args = args;
    }

    public int getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * Null when the message carries no arguments.
     */
    public <T> T getFirstArg() {
        return args == null || args.length == 0 ? null : (T) args[0];
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
