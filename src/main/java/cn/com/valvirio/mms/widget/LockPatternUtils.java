package cn.com.valvirio.mms.widget;

import android.content.Context;

import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.database.dao.ConfigDao;

import java.util.List;

/**
 * Saves and checks the gesture password. The pattern is kept in ConfigDao under
 * AppConstants.userGesPwd as the dot numbers (row * 3 + column) in drawing order.
 */
public class LockPatternUtils {

    public LockPatternUtils(Context context) {
    }

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        ConfigDao.save(AppConstants.userGesPwd, patternToString(pattern));
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        return checkPattern(AppConstants.userGesPwd, pattern);
    }

    /**
     * True when the pattern equals the one saved under key. Nothing saved never matches.
     */
    public static boolean checkPattern(String key, List<LockPatternView.Cell> pattern) {
        String saved = ConfigDao.getValue(key);
        return saved != null && !saved.isEmpty() && saved.equals(patternToString(pattern));
    }
}
