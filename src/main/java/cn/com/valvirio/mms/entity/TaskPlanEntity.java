/*
 * Plain record for a task plan on top of BaseDto: a type byte, a period, a delay, an action code,
 * extra text and a creation time, each unset until its setter runs. Nothing in the class
 * schedules, orders or checks anything.
 */
package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.database.dto.BaseDto;

import java.io.Serializable;

/**
 * 任务计划实体类,封装任务计划的基本信息。
 */
public class TaskPlanEntity extends BaseDto implements Serializable {
    /**
     * 周期性任务
     */
    public static final byte TPYE_PERIOD = 1;
    /**
     * 网络请求
     */
    public static final byte TYPE_NETWORK = 2;
    /**
     * 延时任务
     */
    public static final byte TYPE_DELAY = 3;

    /**
     * 执行周期
     */
    private long period;
    /**
     * 任务类型
     */
    private byte taskType;
    /**
     * 延时执行时间
     */
    private long delayTime;
    /**
     * 行为码
     */
    private int optWhat;
    /**
     * 扩展信息
     */
    private String extData;
    /**
     * 创建时间
     */
    private long createTime;

    public long getPeriod() {
        return period;
    }

    /**
     * The class sets no unit for the period or the delay; both default to 0 and are stored as
     * given.
     */
    public void setPeriod(long period) {
        this.period = period;
    }

    public byte getTaskType() {
        return taskType;
    }

    /**
     * Accepts any byte, and nothing here limits it to TPYE_PERIOD, TYPE_NETWORK or TYPE_DELAY. An
     * unset task type stays 0, which matches none of them.
     */
    public void setTaskType(byte taskType) {
        this.taskType = taskType;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public int getOptWhat() {
        return optWhat;
    }

    public void setOptWhat(int optWhat) {
        this.optWhat = optWhat;
    }

    public String getExtData() {
        return extData;
    }

    /**
     * Free-form text stored without parsing; null is kept as null.
     */
    public void setExtData(String extData) {
        this.extData = extData;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
