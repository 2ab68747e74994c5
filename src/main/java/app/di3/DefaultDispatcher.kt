/*
 * Qualifier that selects the CoroutineDispatcher bound to Dispatchers.Default in SharedServices.
 */
package app.di3

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultDispatcher
