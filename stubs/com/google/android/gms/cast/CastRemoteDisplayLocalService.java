// Stand-in for Google Cast's CastRemoteDisplayLocalService: only the members the app's zzaa and
// zzy use (a log line, storing notification settings, releasing the display); no cast device here.
package com.google.android.gms.cast;

import android.util.Log;

public class CastRemoteDisplayLocalService {
    private NotificationSettings notificationSettings;
    private Object display;

    /** Notification options for the remote display; the app only passes them along. */
    public static class NotificationSettings {
    }

    void zzdo(String message) {
        Log.d("CastRemoteDisplay", message);
    }

    static void access$2700(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    static void access$3600(CastRemoteDisplayLocalService service, Object display) {
        service.display = display;
    }
}
