/*
 * Timer task for a repeating plan: each run sends the plan's event and data, and neither the task
 * nor the stored plan changes, so it repeats until it is cancelled through the manager.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dto.TaskPlanDto;
import cn.com.valvirio.mms.utils.EventSender;

import java.util.TimerTask;

class RepeatTask extends TimerTask {
    final TaskPlanManager manager;
    final TaskPlanDto task;

    RepeatTask(TaskPlanManager manager, TaskPlanDto task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        EventSender.send(task.getOptWhat(), task.getData());
    }
}
