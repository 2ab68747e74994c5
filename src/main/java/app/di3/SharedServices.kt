/*
 * Binds the four standard kotlinx.coroutines dispatchers under qualifier annotations, so classes
 * receive them by injection. The providers carry no scope, but each returns a shared Dispatchers
 * object, so repeated injections still get the same dispatcher.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@InstallIn(SingletonComponent::class)
@Module
object SharedServices {
	
	@DefaultDispatcher
	@Provides
	fun getDefaultDispatcher(): CoroutineDispatcher {
		return Dispatchers.Default
	}
	
	@MainDispatcher
	@Provides
	fun getMainDispatcher(): CoroutineDispatcher {
		return Dispatchers.Main
	}
	
	@UnconfinedDispatcher
	@Provides
	fun getUnconfinedDispatcher(): CoroutineDispatcher {
		return Dispatchers.Unconfined
	}
	
	@IoDispatcher
	@Provides
	fun getIoDispatcher(): CoroutineDispatcher {
		return Dispatchers.IO
	}
}
