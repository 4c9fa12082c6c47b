/*
 * Handles a tap on a notification by reading the extras from the broadcast intent, choosing a
 * target screen, starting it and logging a click event. Type "ACT" reuses the incoming intent,
 * pointed at HomeFestivalUrlActivity. Any other type gets a fresh intent from AdPageJump.Jump.
 * When no intent results, nothing is started or logged.
 */
package com.bs.finance.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bs.finance.api.AdPageJump;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.config.SysConstants;
import com.bs.finance.ui.home.HomeFestivalUrlActivity;

/**
 * @描述 点击通知栏通知，接收广播
 */
public class NotificationClickReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            String type = intent.getStringExtra("type");
            String urlName = "";
            String prdIndexId = "";
            String url = intent.getStringExtra("url");
            String from_id = intent.getStringExtra("from_id");
            String title = intent.getStringExtra("title");
            if("ACT".equals(type)){
                intent.setClass(context,HomeFestivalUrlActivity.class);
            }else {
                // Only this branch reads prdIndexId and urlName; for "ACT" both stay empty
                // strings.
                prdIndexId = intent.getStringExtra("prdIndexId");
                urlName = intent.getStringExtra("title");

                intent = AdPageJump.Jump(context, type, prdIndexId, url, urlName, "2", "10", from_id);
            }
            // Guards against a null intent from AdPageJump.Jump, skipping both the launch and the
            // event.
            if (intent != null)
            {
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                // NEW_TASK is needed because a receiver's Context is not an Activity. setFlags
                // also replaces any flags already on the reused intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
                // Concatenating with "" turns a missing extra into the text "null" rather than
                // passing null.
                BehaviorImpl.f_10000_226(SysConstants.FROM_TYPE.TYPE_10, from_id + "", "", url + "",
                        "B000A062", "APP消息推送消息点击", prdIndexId + "", "", "", title + "", "");
            }
        }
    }
}
