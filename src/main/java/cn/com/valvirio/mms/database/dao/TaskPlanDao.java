/*
 * Thin wrappers over DBHelper for the send-plan table: they list all plans or only those with
 * task_type 2, delete a plan by its key, and look one up by opt_what.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.TaskPlanDto;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

/**
 *
 * describe：发送计划数据库操作类
 */
public class TaskPlanDao extends DBHelper {
    /**
     * 查找所有发送计划
     *
     * @return
     */
    public static List<TaskPlanDto> findTaskPlan() {
        return findAll(TaskPlanDto.class);
    }

    /**
     * 查找网络类型的发送计划
     *
     * @return
     */
    public static List<TaskPlanDto> findNetworkTaskPlan() {
        return findAll(TaskPlanDto.class, WhereBuilder.b("task_type", "=", (byte) 2));
    }


    /**
     * 根据主键删除发送计划
     *
     * @param optId
     */
    public static void delete(int optId) {
        // Overloads the inherited delete, passing optId as the key of the plan row to remove.
        delete(TaskPlanDto.class, optId);
    }

    /**
     * 根据opt_what查找task plan
     *
     * @param optId
     * @return
     */
    public static TaskPlanDto getTaskPlanByOptWhat(int optId) {
        // Matches optId against the opt_what column, not against the key used by delete, and
        // returns the first match.
        return findFirst(TaskPlanDto.class, WhereBuilder.b("opt_what", "=", optId));
    }
}
