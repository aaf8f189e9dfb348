// Stand-in for Firebase's FirebaseMessagingService: a plain Service whose onMessageReceived the
// app overrides; FCM can't be had here, so messages come only from the app or a test.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
