/*
 * Checked exception for asynchronous check chains, with the four usual constructors, plus a task
 * interface whose single method may throw it.
 */
package com.valvirio.vdk.base.thread;

/**
 * Description: 异步检验链异常
 *
 */

public class AsyncCheckException extends Exception {
    public AsyncCheckException() {
    }

    public AsyncCheckException(String message) {
        super(message);
    }

    public AsyncCheckException(String message, Throwable cause) {
        super(message, cause);
    }

    public AsyncCheckException(Throwable cause) {
        super(cause);
    }

    public interface ThrowingTask {
        void execute() throws AsyncCheckException;
    }
}
