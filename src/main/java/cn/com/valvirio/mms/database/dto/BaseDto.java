package cn.com.valvirio.mms.database.dto;

import cn.com.valvirio.mms.core.ListItem;

import org.xutils.db.annotation.Column;

/**
 * Base of the DTOs keyed by an auto-generated integer _id.
 */
public abstract class BaseDto extends ListItem {

    @Column(name = "_id", isId = true)
    private int id;

    public int getId() {
        return id;
    }
}
