/*
 * Arms one timeout per Token on a RunnableScheduler. After timeoutMs, 90 minutes by default, the
 * runnable asks the launcher to stop that token's work. A map guarded by the lock holds each
 * pending runnable so it can be cancelled.
 */
package scheduling

import runnable.RunnableScheduler
import work.CallInfo
import work.Token
import java.util.concurrent.TimeUnit

class TimeLimiter @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: CallInfo,
    private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90)
) {

    private val scheduledRunnables = mutableMapOf<Token, Runnable>()

    private val lock = Any()

    // 超时后停止任务
    private fun stopWorkForTimeout(token: Token) {
        launcher.stopWork(token, 3)
    }

    fun cancel(token: Token) {
        val timeoutRunnable = synchronized(lock) {
            scheduledRunnables.remove(token)
        }
        timeoutRunnable?.let { runnableScheduler.cancel(it) }
    }

    fun scheduleTimeout(token: Token) {
        val timeoutRunnable = Runnable {
            stopWorkForTimeout(token)
        }
        // Map updates happen under the lock, while scheduler calls happen outside it. Rescheduling
        // a token replaces its runnable and cancels the old one, so only the newest deadline stays
        // armed.
        val previousRunnable = synchronized(lock) {
            scheduledRunnables.put(token, timeoutRunnable)
        }
        previousRunnable?.let { runnableScheduler.cancel(it) }
        runnableScheduler.schedule(timeoutMs, timeoutRunnable)
    }
}
