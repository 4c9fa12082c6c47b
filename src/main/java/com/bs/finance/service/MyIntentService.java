/*
 * Handles push SDK callbacks delivered through GTIntentService. A transparent message is
 * acknowledged with sendFeedbackMessage, decoded and forwarded to MyApplication as message what 0,
 * and, when its JSON carries a type, shown as a status-bar notification. A type "1" message whose
 * url contains __with_login__=1 first fetches the activity button list and builds its notification
 * from that reply. A new client id is sent to the server and forwarded as what 1, while tag and
 * feedback command results are only logged.
 */
package com.bs.finance.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.broadcast.NotificationClickReceiver;
import com.bs.finance.utils.JsonUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class MyIntentService extends GTIntentService {
    /**
     * Type extra put on notifications built by Jump2 in place of the payload's own type.
     */
    public static final String TYPE_ACT = "ACT";
    private static final String TAG = "GetuiSdkDemo";
    /**
     * Counter appended to the fixed test payload text; static, so it keeps counting across
     * callbacks within the process.
     */
    private static int cnt = 0;


    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }


    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();

        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid +
                "\npkg = " + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String content = new String(payload);
            Log.e("payload", content);

            if(!TextUtils.isEmpty(content)){
                // A key absent from the payload gives null from get, which TextUtils.isEmpty
                // treats as empty.
                Map<String, String> map = JsonUtil.parseJsonStr(content);
                String type = map.get("type");
                String title = map.get("title");
                String summary = map.get("summary");
                String url = map.get("url");
                String prdIndexId = map.get("prdIndexId");
                String from_id = map.get("id");

                // The payload is decoded again for forwarding; only the fixed test text gets a
                // counter suffix, so the third such message is forwarded with -2 appended.
                String data = new String(payload);
                Log.d(TAG, "receiver payload = " + data);
                if (data.equals("收到一条透传测试消息")) {
                    data += "-" + cnt;
                    cnt++;

                }
                // Forwarded as what 0 whether or not a notification follows.
                sendMessage(data, 0);

                if (!TextUtils.isEmpty(type)) {
                    // Only type "1" with such a url goes through Jump2; any other typed message is
                    // notified right away, carrying its fields as extras for the click receiver.
                    if ("1".equals(type) && !TextUtils.isEmpty(url) && url.contains("__with_login__=1")) {
                        Jump2(context, type, prdIndexId, url, title, "2", "10", from_id, summary);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        intent.putExtra("prdIndexId", prdIndexId);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        intent.putExtra("from_id", from_id);
                        createNotification(context, intent, title, summary);
                    }
                }

            }
        }
        Log.d(TAG, "----------------------------------------------------------------------------------------------");

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Registers the new client id with the server; the reply is only logged and failures are
        // ignored.
        CalvovexApi.msg_SEND_GETUI_CLINETID(clientid, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A_msg", result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        // Uses what 1 so the client id is told apart from forwarded payloads, which use 0.
        sendMessage(clientid, 1);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Only the two actions named above are handled; other command results end after the log
        // line.
        int action = cmdMessage.getAction();

        // 10009：设置标签结果，10006：第三方回执结果
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Maps the SDK result code to a log text; codes not listed keep the default text set
        // above.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    private void sendMessage(String data, int what) {
        // Uses a pooled Message; what and obj are the only fields set before it goes to
        // MyApplication.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        MyApplication.sendMessage(msg);
    }

    // 创建通知栏.
    void createNotification(Context context, Intent intent, String title, String summary) {
// NotificationManager：是状态栏通知的管理类，负责发通知、清楚通知等。
        NotificationManager myManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder myBuilder = new Notification.Builder(this);
        // The click is delivered as a broadcast to NotificationClickReceiver, carrying the extras
        // the caller put on the intent.
        intent.setClass(context, NotificationClickReceiver.class);
        // Seconds since the epoch serve as both the PendingIntent request code and the
        // notification id: notifications a second or more apart get separate ids, while two in the
        // same second share one, so the later replaces the earlier and FLAG_UPDATE_CURRENT gives
        // its extras to the shared PendingIntent.
        int requestId = (int) (System.currentTimeMillis() / 1000);
        PendingIntent contentIntent =
                PendingIntent.getBroadcast(getApplicationContext(), requestId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // Concatenating with "" turns a null title or summary into the text null rather than
        // passing null to the builder.
        myBuilder.setContentTitle("" + title).setContentText("" + summary).setTicker("您收到新的消息")
                .setSmallIcon(R.mipmap.icon_logo).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent);

        Notification myNotification = myBuilder.getNotification();

        // 用notify方法发出通知
        myManager.notify(requestId, myNotification);
    }


    /**
     * Fetches the activity button list and, when it has at least one entry, notifies with that
     * first entry's url, title and memo as extras and TYPE_ACT as type; the visible text still
     * comes from the push title and summary. An error, a non-zero code or an empty list shows no
     * notification.
     */
    public void Jump2(final Context context, final String ad_type, final String prdIndexId, final String url, final String title, final String from_type, final String app_place, final String from_id, final String summary) {
        CalvovexApi.GET_ACTIVITY_BUTTON_LIST("", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("zills", result);
                String head = JsonUtil.parseJsonStr(result).get("head");
                head = JsonUtil.parseJsonStr(head).get("CODE");
                if ("0".equals(head)) {
                    String data = JsonUtil.parseJsonStr(result).get("data");
                    String activityList = JsonUtil.parseJsonStr(data).get("ACT_BUTTON_LIST");
                    List<Map<String, String>> buttonLists = JsonUtil.parseJsonStrToListmap(activityList);
                    // A missing or empty list ends here without a notification.
                    if (buttonLists != null && buttonLists.size() > 0) {
                        Map<String, String> item = buttonLists.get(0);
                        String ACT_IMG_URL = CalvovexApi.CALVOVEX_IMG_URL + item.get("ACT_IMG_URL");
                        String ACT_URL = item.get("ACT_URL");
                        String ACT_WORD = item.get("ACT_WORD");
                        String ACT_WORD_COLOR = item.get("ACT_WORD_COLOR");
                        String ACT_TITLE = item.get("ACT_TITLE");
                        String ACT_MEMO = item.get("ACT_MEMO");
                        Intent intent = new Intent();
                        intent.putExtra("url", ACT_URL);
                        intent.putExtra("title", ACT_TITLE);
                        intent.putExtra("content", ACT_MEMO);
                        intent.putExtra("type", TYPE_ACT);
                        createNotification(context, intent, title, summary);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });

    }


}
