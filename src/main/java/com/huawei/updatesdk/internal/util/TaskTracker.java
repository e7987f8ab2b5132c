/*
 * Keeps a static list of live AsyncTasks and builds request tasks that are handed straight to the
 * shared two-thread executor, after logging that pool's load.
 */
package com.huawei.updatesdk.internal.util;

import android.os.AsyncTask;

import apkmanager.stringen.v1.Hae80890c;

import com.huawei.updatesdk.support.log.UpdateLog;
import com.huawei.updatesdk.task.RequestTask;
import com.huawei.updatesdk.framework.support.task.bean.Request2;
import com.huawei.updatesdk.framework.support.task.bean.ResultListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskTracker {
    /**
     * Copy-on-write, so iterators see a snapshot and the pruning loop in addTask can remove
     * entries while walking the list.
     */
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList<AsyncTask>();

    public static List<AsyncTask> getTasks() {
        return tasks;
    }

    public static void addTask(AsyncTask task) {
        if (null == task) {
            return;
        }

        // Drop finished or cancelled tasks before tracking the new one
        for (AsyncTask existingTask : tasks) {
            if (null != existingTask) {
                AsyncTask.Status status = existingTask.getStatus();
                // A task counts as dead once it is finished or cancelled, even if its status has
                // not reached FINISHED.
                if (status == AsyncTask.Status.FINISHED || existingTask.isCancelled()) {
                    tasks.remove(existingTask);
                }
            }
        }

        tasks.add(task);
    }

    public static RequestTask createTask(Request2 param, ResultListener callback) {
        RequestTask task = new RequestTask(param, callback);
        // Besides logging, this passes the task to runOn with ThreadPools.executor, so the caller
        // gets back a task already given to that executor.
        logPoolStats(task, param);
        return task;
    }

    private static void logPoolStats(RequestTask task, Request2 param) {
        // Active count and total scheduled task count are read at this moment and are only
        // approximate for a ThreadPoolExecutor.
        String statsInfo = Hae80890c._se_v1("").intern()
        + ThreadPools.executor.getActiveCount() 
        + Hae80890c._se_v1("").intern() 
        + ThreadPools.executor.getTaskCount();
        
        UpdateLog.info(Hae80890c._se_v1("").intern(), statsInfo);
        task.runOn(ThreadPools.executor);
    }
}
