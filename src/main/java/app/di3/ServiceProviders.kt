/*
 * Supplies application-wide instances to the Hilt singleton graph, with each provider keyed by its
 * return type. Most providers return an existing shared instance, through getInstance(), a static
 * instance property, or a Kotlin object referenced directly. Only getContactsService constructs a
 * new object, from the application context. Hilt matches by return type and qualifier, so a
 * provider's function name has no effect on which type it supplies, and each return type must stay
 * unique within this component.
 */
package app.di3

import adapters.ExchangeDataSourceProvider
import android.content.Context
import app.avatar.AvatarCache
import app.avatar.AvatarRenderer
import app.tasks.ContactsService
import app.base.DefaultContactsService
import app.call.EventBus
import app.feature.FeatureConfigCache
import app.feature.Sl2Licenses
import app.log.DefaultLogger
import app.log.Logger2
import app.media.bridge.FileManager
import app.media.bridge.MediaService
import app.notifications.NotificationChannels
import com.google.i18n.phonenumbers.PhoneNumberUtil
import conversations.ConversationsRefreshBus
import network.FeatureToggles
import core.UserService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import devicecontacts.DeviceContactsManager
import executor.BackgroundExecutor
import app.feature.FeatureService
import javax.inject.Singleton
import policy.SecurePolicyStateFactory
import timing.TimeService
import version.VersionService

@InstallIn(SingletonComponent::class)
@Module
object ServiceProviders {
	
	@Singleton
	@Provides
	fun getAccountService(): AvatarRenderer {
		// Consumers that request AvatarRenderer receive AvatarCache's shared instance.
		return AvatarCache.getInstance()
	}
	
	@Singleton
	@Provides
	fun getAnalyticsService(): Logger2 {
		// The shared DefaultLogger instance, bound here as the Logger2 implementation.
		return DefaultLogger.instance
	}
	
	@Singleton
	@Provides
	fun getBillingService(): DeviceContactsManager {
		// The DeviceContactsManager object itself is injected, and no new instance is created.
		return DeviceContactsManager
	}
	
	@Singleton
	@Provides
	fun getCarrierService(): EventBus {
		return EventBus.getInstance()
	}
	
	@Singleton
	@Provides
	fun getDeviceService(): ExchangeDataSourceProvider {
		return ExchangeDataSourceProvider
	}
	
	@Singleton
	@Provides
	fun getEventService(): MediaService {
		// Consumers that request MediaService receive FileManager's shared instance.
		return FileManager.getInstance()
	}
	
	@Singleton
	@Provides
	fun getFeatureService(): FeatureService {
		return FeatureService.getInstance()
	}
	
	@Singleton
	@Provides
	fun getGeoService(): FeatureToggles {
		return FeatureToggles.getInstance()
	}
	
	@Singleton
	@Provides
	fun getHttpService(): NotificationChannels {
		return NotificationChannels.getInstance()
	}
	
	@Singleton
	@Provides
	fun getPhoneNumberUtil(): PhoneNumberUtil {
		// Returns libphonenumber's shared PhoneNumberUtil, and the library hands back the same
		// object on every call.
		return PhoneNumberUtil.getInstance()
	}
	
	@Singleton
	@Provides
	fun getPrefsService(): ConversationsRefreshBus {
		return ConversationsRefreshBus.getInstance()
	}
	
	@Singleton
	@Provides
	fun getRegionService(): Sl2Licenses {
		return Sl2Licenses
	}
	
	@Singleton
	@Provides
	fun getSecurityService(): SecurePolicyStateFactory {
		return SecurePolicyStateFactory.getInstance()
	}
	
	@Singleton
	@Provides
	fun getSettingsService(): FeatureConfigCache {
		return FeatureConfigCache.getInstance()
	}
	
	@Singleton
	@Provides
	fun getTimeService(): TimeService {
		return TimeService.getInstance()
	}
	
	@Singleton
	@Provides
	fun getContactsService(@ApplicationContext appContext: Context): ContactsService {
		// @Singleton makes Hilt call this once, so a single DefaultContactsService lives for the
		// whole application. It is given the application context, not an activity context.
		return DefaultContactsService(appContext)
	}
	
	@Singleton
	@Provides
	fun getUserService(): UserService {
		return UserService.getInstance()
	}
	
	@Singleton
	@Provides
	fun getVersionService(): VersionService {
		return VersionService.getInstance()
	}
	
	@Singleton
	@Provides
	fun getStorageService(): BackgroundExecutor {
		return BackgroundExecutor.getInstance()
	}
}
