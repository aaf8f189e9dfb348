/*
 * Listens for a Task<Void> to finish. It passes a success or failure message to the service's
 * zzdo, chosen by task.isSuccessful().
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    zzaa(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.service.zzdo("remote display stopped");
        } else {
            this.service.zzdo("Unable to stop the remote display, result unsuccessful");
        }
        // This runs after either branch, so the service gets access$3600 with null whatever the
        // task's outcome.
        CastRemoteDisplayLocalService.access$3600(this.service, null);
    }
}
