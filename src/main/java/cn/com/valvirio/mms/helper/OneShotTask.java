/*
 * Timer task for a delayed plan: when it fires, it first cancels itself through the manager, which
 * also deletes the stored plan, and then sends the plan's event and data once.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dto.TaskPlanDto;
import cn.com.valvirio.mms.utils.EventSender;

import java.util.TimerTask;

class OneShotTask extends TimerTask {
    final TaskPlanManager manager;
    final TaskPlanDto task;

    OneShotTask(TaskPlanManager manager, TaskPlanDto task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        manager.cancelTask(task.getId());
        EventSender.send(task.getOptWhat(), task.getData());
    }
}
