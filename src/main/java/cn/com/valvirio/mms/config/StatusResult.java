/*
 * A result value that pairs a kind code with a level, plus a notify flag and a retry count, and is
 * created only through the static factories. Each factory fixes the kind code; notifyUser stays
 * false and retryCount 0 unless a flagged factory sets them. The accessors map fields as follows:
 * getKind returns the kind, getCode the retry count, isEnabled the notify flag and getLevel the
 * level.
 */
package cn.com.valvirio.mms.config;

class StatusResult implements MmsAction {
    private int code;
    private int retryCount;
    private boolean notifyUser;
    private int payload;

    StatusResult(int code, int level) {
        this.code = code;
        this.payload = level;
    }

    static StatusResult ofSuccess(int level) {
        return new StatusResult(CODE_200, level);
    }

    static StatusResult ofFailure(int level) {
        return new StatusResult(CODE_400, level);
    }

    /**
     * Produces the same field values as ofFailure: the CODE_400 kind, no notification and zero
     * retries.
     */
    static StatusResult ofPlain(int level) {
        return ofFlagged(level, false, 0);
    }

    static StatusResult ofFlagged(int level, boolean notifyUser, int retryCount) {
        StatusResult result = new StatusResult(CODE_400, level);
        result.notifyUser = notifyUser;
        result.retryCount = retryCount;
        return result;
    }

    static StatusResult ofPending(int level, boolean notifyUser) {
        StatusResult result = new StatusResult(CODE_700, level);
        result.notifyUser = notifyUser;
        result.retryCount = 0;
        return result;
    }

    static StatusResult ofFailureFlagged(int level, boolean notifyUser, int retryCount) {
        StatusResult result = new StatusResult(CODE_800, level);
        result.notifyUser = notifyUser;
        result.retryCount = retryCount;
        return result;
    }

    static StatusResult ofCode700(int level) {
        return new StatusResult(CODE_700, level);
    }

    static StatusResult ofCode800(int level) {
        return new StatusResult(CODE_800, level);
    }

    static StatusResult ofCode1100(int level) {
        return new StatusResult(CODE_1100, level);
    }

    static StatusResult ofCode1000(int level) {
        return new StatusResult(CODE_1000, level);
    }

    @Override
    public boolean isEnabled() {
        return notifyUser;
    }

    @Override
    public int getCode() {
        return retryCount;
    }

    @Override
    public int getKind() {
        return code;
    }

    @Override
    public int getLevel() {
        return payload;
    }

    // Equality only compares the kind code and the level
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Results of the same kind and level are equal even when notifyUser or retryCount differ.
        // For example, ofFlagged(2, true, 3) equals ofFailure(2).
        if (obj instanceof StatusResult) {
            StatusResult other = (StatusResult) obj;
            return code == other.getKind() && payload == other.getLevel();
        }
        return false;
    }
}
