/*
 * Adapts a Runnable to a TimerTask so that a java.util.Timer can run it.
 */
package unnamed;

import java.util.TimerTask;

final class RunnableTimerTask extends TimerTask {
    private final Runnable task;

    RunnableTimerTask(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.run();
    }
}
