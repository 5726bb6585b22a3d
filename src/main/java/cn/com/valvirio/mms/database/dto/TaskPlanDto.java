/*
 * Describes one stored task plan in sys_task_plan. It records how the task is scheduled (periodic,
 * on network connection or delayed), its delay, its period, which operation to run, a string
 * payload and its creation time. All fields are plain get/set pairs with no checks. The type codes
 * below are the only meaning the code gives to taskType.
 */
package cn.com.valvirio.mms.database.dto;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 任务计划表
 */
@Table(name = TaskPlanDto.TABLE_NAME)
public class TaskPlanDto extends BaseDto {

    public static final String TABLE_NAME = "sys_task_plan";

    public static final String COL_TASK_TYPE = "task_type";
    public static final String COL_DELAY_TIME = "delay_time";
    public static final String COL_PERIOD = "period";
    public static final String COL_OPT_WHAT = "opt_what";
    public static final String COL_DATA = "data";
    public static final String COL_CREATE_TIME = "create_time";

    //调度方式 1固定间隔调度 2网络连接时调度 3延迟调度
    public static final byte TYPE_PERIOD = 1;
    /**
     * taskType defaults to 0, which matches none of the three scheduling codes, so a plan must be
     * given one of them explicitly.
     */
    public static final byte TYPE_NETWORK = 2;
    public static final byte TYPE_DELAY = 3;

    //任务计划类型
    @Column(name = COL_TASK_TYPE)
    private byte taskType;

    //任务延迟执行时间
    @Column(name = COL_DELAY_TIME)
    private long delayTime;

    //任务执行的间隔时间
    @Column(name = COL_PERIOD)
    private long period;

    //任务类型,具体任务
    @Column(name = COL_OPT_WHAT)
    private int optWhat;

    //任务携带的数据
    @Column(name = COL_DATA)
    private String data;

    //任务创建的时间
    @Column(name = COL_CREATE_TIME)
    private long createTime;

    public byte getTaskType() {
        return taskType;
    }

    /**
     * Values are stored as they are given, without being checked against the TYPE_ codes.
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

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public int getOptWhat() {
        return optWhat;
    }

    public void setOptWhat(int optWhat) {
        this.optWhat = optWhat;
    }

    public String getData() {
        return data;
    }

    /**
     * The payload is a plain string, and its format is left to whatever builds and reads the task.
     */
    public void setData(String data) {
        this.data = data;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
