/*
 * Exposes the WorkerManager Kotlin object to the application-wide Hilt graph, so WorkerManager can
 * be injected wherever it is needed.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import mime.WorkerManager

@InstallIn(SingletonComponent::class)
@Module
object WorkerServices {
	
	@Singleton
	@Provides
	fun getWorkerManager(): WorkerManager {
		return WorkerManager
	}
}
