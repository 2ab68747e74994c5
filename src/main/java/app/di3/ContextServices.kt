/*
 * Provides the AppContextService for ViewModel injection by building a DefaultAppContextService
 * from the application context. Because it is ViewModelScoped, each ViewModel component gets one
 * instance that all of its injections share.
 */
package app.di3

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ViewModelScoped
import platform.DefaultAppContextService
import services.AppContextService

@InstallIn(ViewModelComponent::class)
@Module
object ContextServices {
	
	@Provides
	@ViewModelScoped
	fun getAppContextService(@ApplicationContext appContext: Context): AppContextService {
		return DefaultAppContextService(appContext, 0)
	}
}
