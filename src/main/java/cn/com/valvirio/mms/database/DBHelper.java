package cn.com.valvirio.mms.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

/**
 * Static access to the app database through xUtils' DbManager. Every DAO extends this class and
 * calls these methods unqualified. A database error is logged and reported as false, null or 0.
 */
public class DBHelper {

    /**
     * Set before create(); App names the file "ValvirioM.db".
     */
    public static String DB_NAME = "ValvirioM.db";

    private static final int DB_VERSION = 1;

    private static DbManager dbManager;

    public static synchronized void create() {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true);
        try {
            dbManager = x.getDb(config);
        } catch (Exception e) {
            LogUtil.e("open database " + DB_NAME + " fail", e);
        }
    }

    /**
     * Opens the database on first use when create() has not run in this process.
     */
    public static DbManager getDbManager() {
        if (dbManager == null) {
            create();
        }
        return dbManager;
    }

    public static boolean tableIsExist(Class<?> entityType) {
        try {
            return getDbManager().getTable(entityType).tableIsExists();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return false;
    }

    public static void createTableIfNotExist(Class<?> entityType) {
        try {
            getDbManager().getTable(entityType).createTableIfNotExists();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    public static <T> Selector<T> selector(Class<T> entityType) {
        try {
            return getDbManager().selector(entityType);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    public static <T> T findById(Class<T> entityType, Object id) {
        try {
            return getDbManager().findById(entityType, id);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    public static <T> T findFirst(Class<T> entityType, WhereBuilder whereBuilder) {
        try {
            return getDbManager().selector(entityType).where(whereBuilder).findFirst();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    public static <T> T findFirst(Class<T> entityType, WhereBuilder whereBuilder, String orderBy, boolean desc) {
        try {
            return getDbManager().selector(entityType).where(whereBuilder).orderBy(orderBy, desc).findFirst();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    public static <T> List<T> findAll(Class<T> entityType) {
        try {
            return getDbManager().findAll(entityType);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    public static <T> List<T> findAll(Class<T> entityType, WhereBuilder whereBuilder) {
        try {
            return getDbManager().selector(entityType).where(whereBuilder).findAll();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    public static <T> List<T> findAll(Class<T> entityType, WhereBuilder whereBuilder, String orderBy, boolean desc) {
        try {
            return getDbManager().selector(entityType).where(whereBuilder).orderBy(orderBy, desc).findAll();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    /**
     * One row per value of groupBy. The rows are read from findAllCursor's cursor into entities.
     */
    public static <T> List<T> findAll(Class<T> entityType, WhereBuilder whereBuilder, String orderBy, boolean desc, String groupBy) {
        Cursor cursor = null;
        try {
            TableEntity<T> table = getDbManager().getTable(entityType);
            cursor = findAllCursor(entityType, whereBuilder, orderBy, desc, groupBy);
            if (cursor == null) {
                return null;
            }
            List<T> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                T entity = table.createEntity();
                for (ColumnEntity column : table.getColumnMap().values()) {
                    int index = cursor.getColumnIndex(column.getName());
                    if (index >= 0) {
                        column.setValueFromCursor(entity, cursor, index);
                    }
                }
                result.add(entity);
            }
            return result;
        } catch (Throwable e) {
            LogUtil.e("", e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * The grouped query's cursor, which the caller closes; null when the table doesn't exist yet.
     */
    public static Cursor findAllCursor(Class<?> entityType, WhereBuilder whereBuilder, String orderBy, boolean desc, String groupBy) {
        try {
            Selector<?> selector = getDbManager().selector(entityType);
            if (!selector.getTable().tableIsExists()) {
                return null;
            }
            String sql = selector.where(whereBuilder).groupBy(groupBy).select("*").orderBy(orderBy, desc).toString();
            return getDbManager().execQuery(sql);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    public static long count(Class<?> entityType, WhereBuilder whereBuilder) {
        try {
            return getDbManager().selector(entityType).where(whereBuilder).count();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return 0;
    }

    /**
     * entity is one entity or a List of them.
     */
    public static boolean save(Object entity) {
        try {
            getDbManager().save(entity);
            return true;
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return false;
    }

    /**
     * Saves and writes the generated id back into the entity.
     */
    public static boolean saveBindId(Object entity) {
        try {
            return getDbManager().saveBindingId(entity);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return false;
    }

    public static boolean saveOrUpdate(Object entity) {
        try {
            getDbManager().saveOrUpdate(entity);
            return true;
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return false;
    }

    /**
     * Updates the row of the entity's id, or every entity of a List; with no column names all
     * columns are written.
     */
    public static boolean update(Object entity, String... updateColumnNames) {
        try {
            getDbManager().update(entity, updateColumnNames);
            return true;
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return false;
    }

    public static boolean update(Class<?> entityType, WhereBuilder whereBuilder, KeyValue... nameValuePairs) {
        try {
            getDbManager().update(entityType, whereBuilder, nameValuePairs);
            return true;
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return false;
    }

    /**
     * entity is one entity or a List of them.
     */
    public static boolean delete(Object entity) {
        try {
            getDbManager().delete(entity);
            return true;
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return false;
    }

    /**
     * Deletes every row of the table.
     */
    public static boolean delete(Class<?> entityType) {
        try {
            getDbManager().delete(entityType);
            return true;
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return false;
    }

    public static boolean delete(Class<?> entityType, WhereBuilder whereBuilder) {
        try {
            getDbManager().delete(entityType, whereBuilder);
            return true;
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return false;
    }

    /**
     * Deletes the row whose id column equals id.
     */
    public static boolean delete(Class<?> entityType, Object id) {
        try {
            getDbManager().deleteById(entityType, id);
            return true;
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return false;
    }
}
