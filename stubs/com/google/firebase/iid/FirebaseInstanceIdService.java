// Stand-in for Firebase's FirebaseInstanceIdService: a plain Service whose onTokenRefresh()
// the app overrides; FCM can't be had here, so nothing calls it but the app or a test.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
