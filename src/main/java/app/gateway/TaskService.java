/*
 * Android Service base that leaves scheduling to subclasses: posting tasks now, after a timeout or
 * via runOnIo, plus a busy check.
 */
package app.gateway;

import android.app.Service;

import androidx.annotation.NonNull;

public abstract class TaskService extends Service {

    public abstract void postDelayed(Runnable task, long timeout);

    public abstract void post(Runnable task);

    public abstract void runOnIo(@NonNull Runnable task);

    public abstract boolean isBusy();
}
