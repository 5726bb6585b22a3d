package cn.com.valvirio.mms.database.dto;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 系统配置表，一个键一行
 */
@Table(name = "sys_config")
public class ConfigDto {

    public static final String COL_KEY = "key";
    public static final String COL_VALUE = "value";

    /**
     * The key is the row id, so saveOrUpdate replaces the value of an existing key and ConfigDao
     * deletes by key.
     */
    @Column(name = COL_KEY, isId = true, autoGen = false)
    private String key;

    @Column(name = COL_VALUE)
    private String value;

    public ConfigDto() {
    }

    public ConfigDto(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ConfigDto{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
