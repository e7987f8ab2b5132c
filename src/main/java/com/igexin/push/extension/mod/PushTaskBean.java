/*
 * A push message held as a task, with string ids filled in through setters, its actions kept by
 * action id, a stop flag, and a pair of action indexes. setCurrentActionid moves the old current
 * index into perActionid, so getPerActionid always gives the action the task came from.
 */
package com.igexin.push.extension.mod;

import java.util.LinkedHashMap;
import java.util.Map;

/** A push message as a task: its ids and its actions by action id. */
public class PushTaskBean {
    private String taskId;
    private String messageId;
    private String id;
    private String appid;
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    /**
     * A LinkedHashMap keeps the actions in the order they were put. getBaseAction returns null for
     * an id that was never put.
     */
    public final Map<String, BaseActionBean> actions = new LinkedHashMap<>();

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /** Moves to the action; the one before becomes the previous action. */
    public void setCurrentActionid(int actionid) {
        // The previous index must be saved before the current one is overwritten. For example,
        // with current 2, setCurrentActionid(5) leaves previous 2 and current 5.
        perActionid = currentActionid;
        currentActionid = actionid;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public BaseActionBean getBaseAction(String actionId) {
        return actions.get(actionId);
    }
}
