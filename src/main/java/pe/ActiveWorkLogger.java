package pe;

import androidx.work.WorkInfo;

import com.dravenex.secureline.ui.controller.manager.WorkScheduler;

import java.util.function.Consumer;

/**
 * Logs each work of a work query's result under the tag it was made with.
 */
public final class ActiveWorkLogger implements Consumer<WorkInfo> {
    private final String tag;

    public ActiveWorkLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void accept(WorkInfo info) {
        WorkScheduler.logWorkState(tag, info);
    }
}
