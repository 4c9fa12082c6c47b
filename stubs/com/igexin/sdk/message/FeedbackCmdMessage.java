// Stand-in for the Getui push SDK (com.igexin.sdk), a push service: the result of a receipt (action 10006).
package com.igexin.sdk.message;

/**
 * Holds the receipt result given to its constructor; the stub PushManager sends no receipts that
 * would produce one.
 */
public class FeedbackCmdMessage extends GTCmdMessage {
    private final String appid;
    private final String taskId;
    private final String actionId;
    private final String result;
    private final String clientId;
    private final long timeStamp;

    public FeedbackCmdMessage(String appid, String taskId, String actionId, String result, String clientId,
                              long timeStamp, int action) {
        super(action);
        this.appid = appid;
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.clientId = clientId;
        this.timeStamp = timeStamp;
    }

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public String getClientId() {
        return clientId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
