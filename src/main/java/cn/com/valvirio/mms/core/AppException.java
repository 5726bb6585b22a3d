package cn.com.valvirio.mms.core;

/**
 * A failure with the app's error code (see config.ErrorCodes).
 */
public class AppException extends RuntimeException {

    private final int code;

    public AppException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AppException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
