/*
 * Generic Room DAO contract. Inserts replace rows whose keys conflict, while delete and update
 * return the number of rows affected. getAll carries no annotation here.
 */
package com.valvirio.vdk.base.roomdb;

import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Update;

import java.util.List;

public interface BaseDao<Entity> {

    List<Entity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Entity... entities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Entity> entities);

    @Delete
    int delete(Entity... entity);

    @Delete
    int delete(List<Entity> entities);

    @Update
    int update(Entity... entities);

    @Update
    int update(List<Entity> entities);

}
