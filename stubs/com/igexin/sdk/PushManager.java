// Stand-in for the Getui push SDK (com.igexin.sdk), a push service: the SDK's entry point. No push server is reached, so no push ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Keeps and starts the app's push service; no push server is connected. */
    public void initialize(Context context, Class<?> pushServiceClass) {
        this.context = context.getApplicationContext();
        this.pushServiceClass = pushServiceClass;
        this.context.startService(new Intent(this.context, pushServiceClass));
    }

    /** Keeps the service that would receive the SDK's callbacks. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.context = context.getApplicationContext();
        this.intentServiceClass = serviceClass;
    }

    /** False: with no push service connected, no receipt is sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
