/*
 * Publishes WorkManager progress as a step type and a percentage, suspending until the worker has
 * stored it.
 */
package app.media

import androidx.work.Data
import androidx.work.await
import com.pellania.melrarel.VideoRendererWorker

class ProgressWorkerCoroutine(
    private val host: VideoRendererWorker,
    private val step: Int,
    private val percentage: Int
) {

    suspend fun run() {
        // Observers of this work must read these same key names.
        val data = Data.Builder()
            .putInt("work_progress_type", step)
            .putInt("work_progress", percentage)
            .build()

        host.setProgressAsync(data).await()
    }
}
