package com.bs.finance.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service the app registers with PushManager.initialize. It hosts the push SDK's
 * connection in its own component; the SDK starts it, and it stays running until stopped.
 */
public class GeTuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
