/*
 * Wires the app's dependency graph as a tree of Hilt components. ComponentBuilder creates
 * SingletonComponentImpl, which holds one cached provider per shared service or DAO and hands out
 * builders for service and activity-retained components. An activity-retained component builds
 * activity components, which in turn build fragment, view and view-with-fragment components; each
 * child keeps final references to its ancestors and reads singletons through them. View models
 * come from ViewModelComponentImpl, whose switching provider builds a new view model, with new
 * helper use cases, on every request. Activities and fragments reach those view models through the
 * factory returned by getHiltInternalFactoryFactory.
 */
package app.di2;

import executor.BackgroundExecutor;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import network.FeatureToggles;
import api.ApiClient;

import app.admins.di.AdminsActivityRef;
import app.admins.di.EditConversationAdminsViewModelKey;
import app.call.EventBus;
import app.call2.CoreProvider;
import app.conference.profile.ConferenceCallProfileViewModelBindsKey;
import app.conference.profile.ConferenceCallProfileViewModelKey;
import app.contact3.ContactDaggerHolder;
import app.contact3.ContactDaggerHolderCopy;
import app.contact3.StandardContactViewModel;
import app.contacts.ContactDataFacade;
import app.conversation2.ConversationFragment;
import app.contacts.MessageRepository;
import app.contacts.ContactStore;
import app.contacts.ProvisionChannelPhoneNumberDao;
import app.contacts.FileDao;
import app.contacts.ExchangeContactDao;
import app.contacts.ConversationGateway;
import app.contacts.AppModule;
import app.contacts.ItemGateway;
import app.contacts.RecordGateway;
import app.contacts.LastUpdateTracker;
import app.contacts.ModuleLastSyncDao;
import app.contacts.RepositoryProviderFactory;
import app.contacts.ProvideMessagingTemplateDaoFactory;
import app.contacts.LastUpdateTrackerProviderFactory;
import app.contacts.ProvideSyncQueueDaoFactory;
import app.contacts.ProvideSyncStateDaoFactory;
import app.contacts.CallLogRepository;
import app.di.NewMessagePresenterHolder;
import app.di.NewMessagePresenterHolderTwo;
import app.di3.AccountProvider;
import app.di3.ServiceProviders;
import app.di3.PreferencesProvider;
import app.di3.CryptoProvider;
import app.di3.LocaleProvider;
import app.contacts.ContactManagerProviderFactory;
import app.contacts.SessionProviderFactory;
import app.contacts.ConversationGatewayProviderFactory;
import app.contacts.ContactManagerFactory;
import app.contacts.FileDaoProviderFactory;
import app.contacts.CallLogRepositoryFactory;
import app.contacts.DomainStoreFactory;
import app.contacts.ExchangeContactDaoProviderFactory;
import app.di3.AppSingletonModule;
import app.di3.DatabaseProvider;
import app.di3.PhoneNumberUtilProvider;
import app.di3.AnalyticsProvider;
import app.di3.ApiProvider;
import app.di3.DefaultDispatcherProvider;
import app.di3.IoDispatcherProvider;
import app.di3.MainDispatcherProvider;
import app.di3.ProvideProfileApiFactory;
import app.di3.StorageProvider;
import app.di3.ViewModelScopedModule;
import app.gateway.CallFacade;
import app.gateway.StatusProvider;
import app.gateway.GatewayModule;
import app.gateway.SessionFacade;
import app.mynumbers.MyNumbersViewModelHolder;
import app.mynumbers.MyNumbersViewModelKey;
import app.sync.ProvideAccountServiceFactory;
import app.sync.ProvideContactsServiceFactory;
import app.sync.ProvideConversationTasksFactory;
import app.sync.ProvideFileServiceFactory;
import app.sync.ProvideMemberService2Factory;
import app.sync.ProvideMemberServiceFactory;
import app.sync.ProvideMessageManagerFactory;
import app.sync.ProvidePhoneNumberServiceFactory;
import app.sync.ProvidePtShimTxMessagingTemplateFactory;
import app.sync.ProvideSyncManagerFactory;
import app.sync.ProvideVoiceServerTasksFactory;
import app.sync.SyncManager;
import app.tasks.AccountService;
import app.tasks.ContactsService;
import app.tasks.ConversationTasks;
import app.tasks.FileService;
import app.tasks.MemberService;
import app.tasks.MemberService2;
import app.tasks.MessageManager;
import app.tasks.PhoneNumberService;
import app.tasks.PtShimTxMessagingTemplate;
import app.tasks.VoiceServerTasks;

import audio.AudioPlayer;

import devicecontacts.DeviceContactsManager;

import app.avatar.AvatarRenderer;

import call.CallUseCase;

import calls.CallsFragment;
import calls.CallsViewModel;
import calls.CallsViewModelBindsKey;
import calls.CallsViewModelKey;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTIncomingCallActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTOutgoingCallActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CallRecordStatusUseCase;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.conference_call_profile.ConferenceCallProfileActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.conference_call_profile.ConferenceCallProfileViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact.AddUpdateStandardContactActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.search.SearchActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.comfirm_number.AddNumberToMbnActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.messaging_templates.MessagingTemplatesActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemActivity2;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice.ForwardCallActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile.PersonProfileActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile.PersonProfileViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling.CallViaSimActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling.CallViaSimViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.details.MessagingTemplateDetailsFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.details.MessagingTemplateDetailsViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.list.ListMessagingTemplatesFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated.SearchAggregatedFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.contacts.SearchContactsFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.conversations.SearchConversationsFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.messages.SearchMessagesFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.AddNumberToMbnFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.AddNumberToMbnViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.CallVerificationFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.CallVerificationViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.SMSVerificationFragment;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.SMSVerificationViewModel;
import com.dravenex.sl2.CTAppExtension;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;


import confirmnumber.AddNumberToMbnViewModelBindsKey;
import confirmnumber.AddNumberToMbnViewModelKey;
import confirmnumber.CallVerificationViewModelBindsKey;
import confirmnumber.CallVerificationViewModelKey;
import confirmnumber.SMSVerificationViewModelBindsKey;
import confirmnumber.SMSVerificationViewModelKey;

import adapters.ExchangeDataSourceProvider;

import app.allario.AllaRioStatus;
import callui.ConversationCreator;

import conversationdetails.ConversationDetailsViewModel;
import conversationdetails.ConversationDetailsViewModelBindsKey;
import conversationdetails.ConversationDetailsViewModelKey;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;

import dashboard.listeners.ListenerHub;

import forwardcall.ForwardCallViewModel;
import forwardcall.ForwardCallViewModelBindsKey;
import forwardcall.ForwardCallViewModelKey;

import app.incomingcall.IncomingCallViewModel;
import incomingcall.IncomingCallViewModelBindsKey;
import incomingcall.IncomingCallViewModelKey;

import java.util.Map;
import java.util.Set;

import app.notifications.NotificationChannels;

import app.log.Logger2;

import messaging.ConversationsFragment;
import messaging.ConversationsViewModel;
import messaging.ConversationsViewModelBindsKey;
import messaging.ConversationsViewModelKey;

import mime.QrCodeWriterProvider;

import myprofile.MyProfileViewModelBindsKey;
import myprofile.MyProfileViewModelKey;

import app.call.event.OutgoingCallViewModel;
import outgoingcall.OutgoingCallViewModelBindsKey;
import outgoingcall.OutgoingCallViewModelKey;

import policy.SecurePolicyStateFactory;

import personprofile.PersonProfileViewModelBindsKey;
import personprofile.PersonProfileViewModelKey;

import conversations.ConversationsRefreshBus;

import app.contact2.ContactUseCase;

import qrprofile.QRCodeProfileViewModelBindsKey;
import qrprofile.QRCodeProfileViewModelKey;

import reportproblem.ReportProblemUseCase;
import reportproblem.ReportProblemViewModelBindsKey;
import reportproblem.ReportProblemViewModelKey;

import session.SessionStore;

import searchaggregated.SearchAggregatedViewModel;
import searchaggregated.SearchAggregatedViewModelBindsKey;
import searchaggregated.SearchAggregatedViewModelKey;

import searchcontacts.SearchContactsViewModel;
import searchcontacts.SearchContactsViewModelBindsKey;
import searchcontacts.SearchContactsViewModelKey;

import searchconversations.SearchConversationsViewModel;
import searchconversations.SearchConversationsViewModelBindsKey;
import searchconversations.SearchConversationsViewModelKey;

import app.search.messages.SearchMessagesViewModel;
import searchmessages.SearchMessagesViewModelBindsKey;
import searchmessages.SearchMessagesViewModelKey;

import app.base.StringProvider;

import loader.FileLoader;

import allario.CallViaSimViewModelBindsKey;
import allario.CallViaSimViewModelKey;

import app.store.DomainStore;

import app.contacts2.CursorMapper;

import app.core.CoreDao;

import app.feature.Sl2Licenses;
import app.feature.FeatureConfigCache;

import templatedetails.MessagingTemplateDetailsUseCase;
import templatedetails.MessagingTemplateDetailsViewModelBindsKey;
import templatedetails.MessagingTemplateDetailsViewModelKey;

import templatelist.ListMessagingTemplatesUseCase;
import templatelist.ListMessagingTemplatesViewModel;
import templatelist.ListMessagingTemplatesViewModelBindsKey;
import templatelist.ListMessagingTemplatesViewModelKey;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import voicemaillist.VoiceMailListViewModelBindsKey;
import voicemaillist.VoiceMailListViewModelKey;

import voicemailplayer.VoiceMailRecordPlayerViewModelBindsKey;
import voicemailplayer.VoiceMailRecordPlayerViewModelKey;

/**
 * Exposes only the static builder entry point. Every component and builder type is nested here and
 * reaches its parent components through the final references it receives at construction, never
 * through static state, so two graphs built from two builders share nothing.
 */
@dagger.internal.DaggerGenerated
public final class AppComponent {
    /**
     * Each graph needs its own build call, and each build creates a separate
     * SingletonComponentImpl whose cached providers are not shared with any other graph. Two
     * builds therefore mean two sets of singletons.
     */
    public static ComponentBuilder builder() {
        // Uses the int constructor. All three constructors leave both modules unset, so the
        // context module must be supplied before build.
        return new ComponentBuilder(0);
    }

    /**
     * Collects the two modules the singleton component needs. Only applicationContextModule must
     * be set; build fills daoModule in when it is absent.
     */
    public static final class ComponentBuilder {
        /**
         * Read by build, which rejects a null value through checkBuilderRequirement. A non-null
         * value normally arrives through setApplicationContextModule.
         */
        public dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;
        /**
         * Stays null until setDaoModule or build assigns it. Because build replaces null with a
         * new AppModule, the component it returns always holds a non-null daoModule, which the
         * DAO-backed switch cases read.
         */
        public AppModule daoModule;

        public ComponentBuilder() {}

        /**
         * The access argument is ignored; this constructor behaves exactly like the no-argument
         * one.
         */
        public ComponentBuilder(AppComponentAccess access) {}

        /**
         * The getClass call throws NullPointerException on a null argument before the field is
         * touched, so a failed call leaves any module set earlier in place.
         */
        public ComponentBuilder setApplicationContextModule(dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule) {
            applicationContextModule.getClass();
            this.applicationContextModule = applicationContextModule;
            return this;
        }

        /**
         * Throws when the context module was never set. The default AppModule is written back into
         * the builder's own field, so a second build on the same builder reuses that same
         * AppModule instance while still creating a new component with new singletons.
         */
        public HiltComponents.ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
            // Without an explicit DAO module a default one is created.
            if (daoModule == null) {
                // The new module is kept on the builder as well as handed to the component, so
                // later builds from this builder see a non-null daoModule and skip this branch.
                daoModule = new AppModule();
            }
            // The component receives both modules by reference and stores them; no provider runs
            // here, so no singleton exists yet when build returns.
            return new SingletonComponentImpl(applicationContextModule, daoModule);
        }

        public ComponentBuilder setDaoModule(AppModule dAOModuleProvider) {
            // Same null rule as the context module: passing null throws at once instead of being
            // replaced by the default in build.
            dAOModuleProvider.getClass();
            // Overwrites any module already present, including one that an earlier build created
            // by default; only components built after this call see the new module.
            daoModule = dAOModuleProvider;
            return this;
        }

        /**
         * The int argument is unused; builder passes 0 here only to pick this constructor.
         */
        public ComponentBuilder(int unused) {}
    }

    /**
     * Application-wide component. Each of its 48 provider fields is a DoubleCheck wrapped around a
     * SwitchingProvider whose id picks the factory call, so a singleton is created on the first
     * get and the same instance is returned afterwards, also for concurrent first calls. The
     * DAO-backed cases read the stored AppModule, and the string-provider case reads the stored
     * context module.
     */
    public static final class SingletonComponentImpl extends HiltComponents.ApplicationComponent {
        /**
         * Declaration order differs from id order. The id a field receives is set in initialize or
         * initialize2, and that id selects the case in SwitchingProvider.get. For example
         * avatarCache is assigned id 23, so its first get runs case 23 and returns
         * ApiProvider.provideApi(), typed as AvatarRenderer through this field.
         */
        public Provider<AvatarRenderer> avatarCache;
        public Provider<EventBus> eventBus;
        public Provider<FileService> fileService;
        public Provider<AudioPlayer> audioPlayer;
        public Provider<Sl2Licenses> callStateMonitor;
        public Provider<SessionStore> ringtonePlayer;
        public Provider<SecurePolicyStateFactory> permissionChecker;
        public Provider<RecordGateway> messagingTemplateDao;
        public Provider<SyncManager> syncManager;
        public Provider<PtShimTxMessagingTemplate> ptShimTxMessagingTemplate;
        public Provider<LastUpdateTracker> myNumberDao;
        public Provider<AccountService> accountService;
        public Provider<ApiClient> profileApi;
        public Provider<CoreProvider> coreProvider;
        public Provider<ItemGateway> favoriteDao;
        public Provider<FileDao> contactLabelDao;
        public Provider<CallLogRepository> voiceMailDao;
        public Provider<ConversationsRefreshBus> contactPhotoStore;
        public Provider<FileLoader> fileSharer;
        public Provider<QrCodeWriterProvider> mimeTypeResolver;
        public Provider<CoreDao> syncStateDao;
        public Provider<CursorMapper> syncQueueDao;
        public Provider<DomainStore> syncErrorDao;
        public Provider<NotificationChannels> logCollector;
        public Provider<VoiceServerTasks> voiceServerTasks;
        public Provider<StringProvider> sessionManager;
        public Provider<Logger2> appLogger;
        public Provider<PhoneNumberService> phoneNumberService;
        public Provider<MemberService> memberService;
        public Provider<ContactStore> contactDao;
        public Provider<ContactDataFacade> accountDao;
        public Provider<FeatureToggles> apiClient;
        public Provider<ExchangeContactDao> contactNumberDao;
        public Provider<ConversationGateway> conversationDao;
        public Provider<ContactsService> contactsService;
        public Provider<MemberService2> memberService2;
        public Provider<ExchangeDataSourceProvider> contactSyncManager;
        public Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneNumberUtil;
        public Provider<BackgroundExecutor> accountRepository;
        public Provider<app.brilemex.EventBus> remoteConfig;
        public Provider<FeatureConfigCache> telephonyHelper;
        public Provider<CallFacade> callFacade;
        public Provider<ConversationTasks> conversationTasks;
        public Provider<MessageManager> messageManager;
        public Provider<MessageRepository> callRecordDao;
        public Provider<ProvisionChannelPhoneNumberDao> contactGroupDao;
        public Provider<SessionFacade> sessionFacade;
        public Provider<DeviceContactsManager> avatarLoader;
        /**
         * Self-reference handed to every SwitchingProvider and child builder. Field initializers
         * run before the constructor body, so this value is already set when initialize and
         * initialize2 use it.
         */
        public final SingletonComponentImpl singletonComponent = this;
        /**
         * Read by case 0 and by the view-model helpers to obtain the application Context at get
         * time, not during construction.
         */
        public final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;
        /**
         * Read by the DAO-backed switch cases only when their provider is first asked, so the
         * AppModule factory methods do not run while the component is being built.
         */
        public final AppModule daoModule;

        /**
         * Stores both modules first, then fills the provider fields. Neither initialize method
         * calls get, so no singleton is created during construction; the first instance appears
         * only when some provider is asked.
         */
        public SingletonComponentImpl(dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModuleParam, AppModule daoModuleProvider) {
            applicationContextModule = applicationContextModuleParam;
            daoModule = daoModuleProvider;
            initialize(applicationContextModuleParam, daoModuleProvider);
            initialize2(applicationContextModuleParam, daoModuleProvider);
        }

        /**
         * Returns the module held by the given component; the static form lets other code read it
         * without an instance method.
         */
        public static dagger.hilt.android.internal.modules.ApplicationContextModule getApplicationContextModule(SingletonComponentImpl component) {
            return component.applicationContextModule;
        }

        /**
         * Returns the AppModule held by the given component, which is the one the builder supplied
         * or the default it created.
         */
        public static AppModule getDaoModule(SingletonComponentImpl component) {
            return component.daoModule;
        }

        /**
         * Each call returns a fresh builder tied to this component; the caller must pass a Service
         * to it before build, or build throws.
         */
        @Override
        public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceComponentBuilder(singletonComponent);
        }

        /**
         * Delegates to injectCTAppExtensionFields, which performs the one field assignment the
         * application object receives from this component.
         */
        @Override
        public void injectCTAppExtension(CTAppExtension application) {
            injectCTAppExtensionFields(application);
        }

        /**
         * Returns an empty set, so no binding in this graph contributes a value to this flag set.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Each call returns a fresh builder. Its build requires a SavedStateHandleHolder, and each
         * retained component it creates owns its own lifecycle provider.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedComponentBuilder(singletonComponent);
        }

        /**
         * Assigns ids 0 to 24; initialize2 assigns 25 to 47. Every id must match its case in
         * SwitchingProvider.get, and an id without a case throws AssertionError on the first get
         * rather than here, because nothing is created at assignment time. Both parameters are
         * accepted but not read, since every case reads the modules from the component itself.
         */
        public final void initialize(final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModuleParam,
                final AppModule daoModuleProvider) {
            sessionManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 0));
            appLogger = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 1));
            phoneNumberService = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 2));
            memberService = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 3));
            contactDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 4));
            accountDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 5));
            apiClient = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 6));
            contactNumberDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 7));
            conversationDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 8));
            contactsService = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 9));
            memberService2 = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 10));
            contactSyncManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 11));
            phoneNumberUtil = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 12));
            accountRepository = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 13));
            remoteConfig = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 14));
            telephonyHelper = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 15));
            callFacade = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 16));
            conversationTasks = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 17));
            messageManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 18));
            callRecordDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 19));
            contactGroupDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 20));
            sessionFacade = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 21));
            avatarLoader = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 22));
            avatarCache = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 23));
            eventBus = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 24));
        }

        /**
         * Continues the numbering at 25. Adding a singleton means declaring a field, assigning it
         * here with the next free id, 48, and adding that case to SwitchingProvider.get; otherwise
         * the first get reaches the default branch.
         */
        public final void initialize2(final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModuleParam,
                final AppModule daoModuleProvider) {
            fileService = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 25));
            audioPlayer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 26));
            callStateMonitor = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 27));
            ringtonePlayer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 28));
            permissionChecker = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 29));
            messagingTemplateDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 30));
            syncManager = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 31));
            ptShimTxMessagingTemplate = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 32));
            myNumberDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 33));
            accountService = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 34));
            profileApi = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 35));
            coreProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 36));
            favoriteDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 37));
            contactLabelDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 38));
            voiceMailDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 39));
            contactPhotoStore = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 40));
            fileSharer = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 41));
            mimeTypeResolver = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 42));
            syncStateDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 43));
            syncQueueDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 44));
            syncErrorDao = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 45));
            logCollector = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 46));
            voiceServerTasks = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 47));
        }

        @com.google.errorprone.annotations.CanIgnoreReturnValue
        public final CTAppExtension injectCTAppExtensionFields(CTAppExtension instance) {
            // The application receives only the string provider from this component, read through
            // its provider field.
            instance.stringProvider = sessionManager.get();
            // Returns the same instance it received so the call can be chained;
            // CanIgnoreReturnValue marks ignoring that result as intended.
            return instance;
        }

        /**
         * One class serves all 48 singleton bindings: the id fixed at construction selects a case
         * in get, which calls the matching module method, factory or object member. It does no
         * caching itself; caching comes entirely from the DoubleCheck wrapper applied in
         * initialize and initialize2, so calling get on an unwrapped instance would build a new
         * object each time.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            public final SingletonComponentImpl singletonComponent;
            public final int id;

            public SwitchingProvider(SingletonComponentImpl singletonComponent, int id) {
                this.singletonComponent = singletonComponent;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Cases that take singletonComponent.daoModule, which are 4, 5, 7, 8, 19, 30, 33,
                // 37, 38, 39, 43, 44 and 45, build from the AppModule the builder supplied or
                // created. The other cases call static factories or members of object INSTANCE
                // values and need nothing from the component except, in case 0, the context
                // module.
                switch (id) {
                    // The string provider is the only singleton case that needs the application
                    // Context.
                    case 0:
                        {
                            // checkNotNullFromProvides throws if the context is null, so a missing
                            // context fails here instead of inside provideSessionManager.
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            // This value backs the sessionManager field, typed StringProvider,
                            // which is the object injectCTAppExtensionFields assigns to
                            // CTAppExtension.stringProvider and which several view models and
                            // helpers also receive.
                            return (T) AppSingletonModule.INSTANCE.provideSessionManager(context);
                        }
                    case 1:
                        // Id 1 backs appLogger, the Logger2 passed to most view models and
                        // assigned to ReportProblemActivity2.ctLog, so one logger instance serves
                        // the whole graph.
                        return (T) ServiceProviders.INSTANCE.getAnalyticsService();
                    case 2:
                        return (T) ProvidePhoneNumberServiceFactory.provide();
                    case 3:
                        return (T) ProvideMemberServiceFactory.provide();
                    case 4:
                        // Id 4 backs contactDao, the ContactStore read by the largest number of
                        // view-model cases; it is built from the stored AppModule on the first
                        // request.
                        return (T) ContactManagerProviderFactory.provideContactManager(singletonComponent.daoModule);
                    case 5:
                        // Id 5 backs accountDao, the ContactDataFacade that the helper methods
                        // createChatHelper, createCallHelper, createMessageProcessor,
                        // createReportHelper and createCallingNumberHelper all read.
                        return (T) SessionProviderFactory.provideSession(singletonComponent.daoModule);
                    case 6:
                        // Id 6 backs apiClient, typed FeatureToggles through its field.
                        return (T) PreferencesProvider.providePreferences();
                    case 7:
                        return (T) ExchangeContactDaoProviderFactory.provideExchangeContactDao(singletonComponent.daoModule);
                    case 8:
                        return (T) ConversationGatewayProviderFactory.provideConversationGateway(singletonComponent.daoModule);
                    case 9:
                        return (T) ProvideContactsServiceFactory.provide();
                    case 10:
                        return (T) ProvideMemberService2Factory.provide();
                    case 11:
                        // Id 11 backs contactSyncManager, typed ExchangeDataSourceProvider, which
                        // cases 1 and 15 of the view-model switch pass to StandardContactViewModel
                        // and PersonProfileViewModel.
                        return (T) app.di3.ConfigProvider.provideConfig();
                    case 12:
                        // Id 12 backs phoneNumberUtil; case 1 of the view-model switch is the one
                        // that reads it.
                        return (T) PhoneNumberUtilProvider.providePhoneNumberUtil();
                    case 13:
                        return (T) AccountProvider.provideAccount();
                    case 14:
                        // Id 14 backs remoteConfig, typed app.brilemex.EventBus, which many view
                        // models and createCallHelper receive; it is a different type from the
                        // call EventBus behind id 24.
                        return (T) CryptoProvider.provideCrypto();
                    case 15:
                        return (T) ServiceProviders.INSTANCE.getSettingsService();
                    case 16:
                        return (T) GatewayModule.INSTANCE.provideCallFacade();
                    case 17:
                        return (T) ProvideConversationTasksFactory.provide();
                    case 18:
                        return (T) ProvideMessageManagerFactory.provide();
                    case 19:
                        return (T) RepositoryProviderFactory.provideRepository(singletonComponent.daoModule);
                    case 20:
                        // Returns the object's INSTANCE directly rather than calling a factory;
                        // the DoubleCheck wrapper still caches it, so every get returns that same
                        // object.
                        return (T) ProvisionChannelPhoneNumberDao.INSTANCE;
                    case 21:
                        return (T) GatewayModule.INSTANCE.provideSessionFacade();
                    case 22:
                        return (T) AnalyticsProvider.provideAnalytics();
                    case 23:
                        return (T) ApiProvider.provideApi();
                    case 24:
                        // Id 24 backs eventBus, the call EventBus passed to the conference
                        // profile, incoming call and outgoing call view models, so all three share
                        // one bus.
                        return (T) DatabaseProvider.provideDatabase();
                    case 25:
                        return (T) ProvideFileServiceFactory.provide();
                    case 26:
                        // Id 26 backs audioPlayer; CallsViewModel and
                        // VoiceMailRecordPlayerViewModel receive this same instance.
                        return (T) AppSingletonModule.INSTANCE.provideAudioPlayer();
                    case 27:
                        // Id 27 backs callStateMonitor, typed Sl2Licenses, read by the forward
                        // call, outgoing call and person profile view models.
                        return (T) ServiceProviders.INSTANCE.getRegionService();
                    case 28:
                        return (T) AppSingletonModule.INSTANCE.provideRingtonePlayer();
                    case 29:
                        // Id 29 backs permissionChecker, typed SecurePolicyStateFactory, shared by
                        // createReportHelper and several view models.
                        return (T) ServiceProviders.INSTANCE.getSecurityService();
                    case 30:
                        // Id 30 backs messagingTemplateDao, typed RecordGateway, which both
                        // createTemplateListHelper and NewMessageViewModel receive.
                        return (T) ProvideMessagingTemplateDaoFactory.provide(singletonComponent.daoModule);
                    case 31:
                        return (T) ProvideSyncManagerFactory.provide();
                    case 32:
                        return (T) ProvidePtShimTxMessagingTemplateFactory.provide();
                    case 33:
                        return (T) LastUpdateTrackerProviderFactory.provideLastUpdateTracker(singletonComponent.daoModule);
                    case 34:
                        return (T) ProvideAccountServiceFactory.provide();
                    case 35:
                        return (T) ProvideProfileApiFactory.provide();
                    case 36:
                        return (T) StatusProvider.provideStatus();
                    case 37:
                        return (T) ContactManagerFactory.createManager(singletonComponent.daoModule);
                    case 38:
                        return (T) FileDaoProviderFactory.provideFileDao(singletonComponent.daoModule);
                    case 39:
                        return (T) CallLogRepositoryFactory.provideCallLogRepository(singletonComponent.daoModule);
                    case 40:
                        // Id 40 backs contactPhotoStore, typed ConversationsRefreshBus, which only
                        // PersonProfileViewModel receives.
                        return (T) ServiceProviders.INSTANCE.getPrefsService();
                    case 41:
                        return (T) AppSingletonModule.INSTANCE.provideFileSharer();
                    case 42:
                        return (T) StorageProvider.provideStorage();
                    case 43:
                        return (T) ProvideSyncStateDaoFactory.provide(singletonComponent.daoModule);
                    case 44:
                        return (T) ProvideSyncQueueDaoFactory.provide(singletonComponent.daoModule);
                    case 45:
                        return (T) DomainStoreFactory.provideDomainStore(singletonComponent.daoModule);
                    case 46:
                        return (T) LocaleProvider.provideLocale();
                    case 47:
                        // Id 47 backs voiceServerTasks, which only createCallHelper reads.
                        return (T) ProvideVoiceServerTasksFactory.provide();
                    // Reached only for an id that initialize and initialize2 never assign; the
                    // AssertionError carries the offending id so the bad wiring can be traced.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Holds only the singleton reference. The Service passed to the constructor is not stored, so
     * nothing in this component depends on the particular service instance.
     */
    public static final class ServiceComponentImpl extends HiltComponents.ServiceComponent {
        public final ServiceComponentImpl serviceComponent = this;
        public final SingletonComponentImpl singletonComponent;

        public ServiceComponentImpl(SingletonComponentImpl singletonComponent, Service serviceParam) {
            this.singletonComponent = singletonComponent;
        }
    }

    /**
     * Parent of every ActivityComponentImpl and ViewModelComponentImpl built from it. It holds one
     * cached RetainedLifecycleImpl and otherwise reaches shared objects through the singleton
     * component.
     */
    public static final class ActivityRetainedComponentImpl extends HiltComponents.ActivityRetainedComponent {
        public Provider<dagger.hilt.android.ActivityRetainedLifecycle> contextProvider;
        public final ActivityRetainedComponentImpl activityRetainedComponent = this;
        public final SingletonComponentImpl singletonComponent;

        /**
         * The SavedStateHandleHolder reaches initialize but is not read there, so the component
         * keeps no reference to it.
         */
        public ActivityRetainedComponentImpl(SingletonComponentImpl singletonComponent,
                dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolderParam) {
            this.singletonComponent = singletonComponent;
            initialize(savedStateHandleHolderParam);
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            // Passes both this component and the singleton component, so each activity component
            // and the view-model builders it creates point at the same retained parent.
            return new ActivityComponentBuilder(singletonComponent, activityRetainedComponent);
        }

        /**
         * Returns the same RetainedLifecycleImpl on every call for this component, because
         * contextProvider is wrapped in DoubleCheck; a different retained component gets a
         * different lifecycle object.
         */
        @Override
        public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return contextProvider.get();
        }

        public final void initialize(final dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolderParam) {
            contextProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, activityRetainedComponent, 0));
        }

        /**
         * Serves the single binding of this component, id 0; any other id throws AssertionError.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            public final SingletonComponentImpl singletonComponent;
            public final ActivityRetainedComponentImpl activityRetainedComponent;
            public final int id;

            public SwitchingProvider(SingletonComponentImpl singletonComponent,
                    ActivityRetainedComponentImpl activityRetainedComponent, int id) {
                this.singletonComponent = singletonComponent;
                this.activityRetainedComponent = activityRetainedComponent;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                if (id != 0) {
                    throw new AssertionError(id);
                }
                // Builds a new lifecycle object on each call; the one-per-component rule comes
                // from the DoubleCheck wrapper in initialize, not from this method.
                return (T) new RetainedLifecycleImpl();
            }
        }
    }

    /**
     * One instance per ViewModelComponentBuilder.build(). It holds the providers for the 28 keyed
     * view models and for verificationClient, and also reaches up to the singleton and
     * activity-retained components.
     */
    public static final class ViewModelComponentImpl extends HiltComponents.ViewModelComponent {
        /**
         * Each provider here is paired with a map key in getHiltViewModelMap; the field and its
         * switch id are paired in initialize and initialize2, so all three places must agree for a
         * view model to be built.
         */
        public Provider<SearchMessagesViewModel> searchMessagesViewModel;
        public Provider<ConversationDetailsViewModel> conversationDetailsViewModel;
        public Provider<ConversationsViewModel> conversationsViewModel;
        public Provider<app.conversation2.ConversationViewModel> conversationViewModel;
        public Provider<VoiceMailListViewModel> voiceMailListViewModel;
        public Provider<VoiceMailRecordPlayerViewModel> voiceMailRecordPlayerViewModel;
        public Provider<AddNumberToMbnViewModel> addNumberToMbnViewModel;
        public Provider<StandardContactViewModel> standardContactViewModel;
        public Provider<CallVerificationViewModel> callVerificationViewModel;
        public Provider<CallViaSimViewModel> callViaSimViewModel;
        public Provider<ConferenceCallProfileViewModel> conferenceCallProfileViewModel;
        public Provider<CallsViewModel> callsViewModel;
        public Provider<EditConversationAdminsViewModel> editConversationAdminsViewModel;
        public Provider<ForwardCallViewModel> forwardCallViewModel;
        public Provider<IncomingCallViewModel> incomingCallViewModel;
        public Provider<ListMessagingTemplatesViewModel> listMessagingTemplatesViewModel;
        public Provider<MessagingTemplateDetailsViewModel> messagingTemplateDetailsViewModel;
        public Provider<MyNumbersViewModel> myNumbersViewModel;
        public Provider<MyProfileViewModel> myProfileViewModel;
        public Provider<NewMessageViewModel> newMessageViewModel;
        public Provider<OutgoingCallViewModel> outgoingCallViewModel;
        public Provider<PersonProfileViewModel> personProfileViewModel;
        public Provider<QRCodeProfileViewModel> qrCodeProfileViewModel;
        public Provider<ReportProblemViewModel> reportProblemViewModel;
        public Provider<com.google.android.gms.auth.api.phone.SmsRetrieverClient> verificationClient;
        public Provider<SMSVerificationViewModel> smsVerificationViewModel;
        public Provider<SearchAggregatedViewModel> searchAggregatedViewModel;
        public Provider<SearchContactsViewModel> searchContactsViewModel;
        public Provider<SearchConversationsViewModel> searchConversationsViewModel;
        /**
         * Self-reference passed to every SwitchingProvider so that switch cases can call the
         * helper factory methods of this component and read verificationClient.
         */
        public final ViewModelComponentImpl viewModelComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;

        /**
         * The SavedStateHandle and ViewModelLifecycle reach both initialize methods, but no
         * provider reads them, so no view model built here receives the handle or lifecycle
         * through this component.
         */
        public ViewModelComponentImpl(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, SavedStateHandle savedStateHandleParam,
                dagger.hilt.android.ViewModelLifecycle viewModelLifecycleParam) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            initialize(savedStateHandleParam, viewModelLifecycleParam);
            initialize2(savedStateHandleParam, viewModelLifecycleParam);
        }

        /**
         * Each call builds a new map whose values are the provider objects themselves, so calling
         * get on an entry constructs a new view model. Keys are class-name strings;
         * LazyClassKeyMap.of turns them into a map looked up by Class. The size given to
         * builderWithExpectedSize only presizes the builder, and the map holds one entry per put
         * below.
         */
        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(27);
            builder.put(AddNumberToMbnViewModelBindsKey.lazyClassKeyName, addNumberToMbnViewModel);
            builder.put(ContactDaggerHolder.lazyClassKeyName, standardContactViewModel);
            builder.put(CallVerificationViewModelBindsKey.lazyClassKeyName, callVerificationViewModel);
            builder.put(CallViaSimViewModelBindsKey.lazyClassKeyName, callViaSimViewModel);
            builder.put(ConferenceCallProfileViewModelBindsKey.lazyClassKeyName, conferenceCallProfileViewModel);
            builder.put(CallsViewModelBindsKey.lazyClassKeyName, callsViewModel);
            builder.put(AdminsActivityRef.lazyClassKeyName, editConversationAdminsViewModel);
            builder.put(ForwardCallViewModelBindsKey.lazyClassKeyName, forwardCallViewModel);
            builder.put(IncomingCallViewModelBindsKey.lazyClassKeyName, incomingCallViewModel);
            builder.put(ListMessagingTemplatesViewModelBindsKey.lazyClassKeyName, listMessagingTemplatesViewModel);
            builder.put(MessagingTemplateDetailsViewModelBindsKey.lazyClassKeyName, messagingTemplateDetailsViewModel);
            builder.put(MyNumbersViewModelHolder.lazyClassKeyName, myNumbersViewModel);
            builder.put(MyProfileViewModelBindsKey.lazyClassKeyName, myProfileViewModel);
            builder.put(NewMessagePresenterHolder.lazyClassKeyName, newMessageViewModel);
            builder.put(OutgoingCallViewModelBindsKey.lazyClassKeyName, outgoingCallViewModel);
            builder.put(PersonProfileViewModelBindsKey.lazyClassKeyName, personProfileViewModel);
            builder.put(QRCodeProfileViewModelBindsKey.lazyClassKeyName, qrCodeProfileViewModel);
            builder.put(ReportProblemViewModelBindsKey.lazyClassKeyName, reportProblemViewModel);
            builder.put(SMSVerificationViewModelBindsKey.lazyClassKeyName, smsVerificationViewModel);
            builder.put(SearchAggregatedViewModelBindsKey.lazyClassKeyName, searchAggregatedViewModel);
            builder.put(SearchContactsViewModelBindsKey.lazyClassKeyName, searchContactsViewModel);
            builder.put(SearchConversationsViewModelBindsKey.lazyClassKeyName, searchConversationsViewModel);
            builder.put(SearchMessagesViewModelBindsKey.lazyClassKeyName, searchMessagesViewModel);
            builder.put(ConversationDetailsViewModelBindsKey.lazyClassKeyName, conversationDetailsViewModel);
            builder.put(ConversationsViewModelBindsKey.lazyClassKeyName, conversationsViewModel);
            builder.put(app.conversation2.InstanceHolder.targetClassName, conversationViewModel);
            builder.put(VoiceMailListViewModelBindsKey.lazyClassKeyName, voiceMailListViewModel);
            builder.put(VoiceMailRecordPlayerViewModelBindsKey.lazyClassKeyName, voiceMailRecordPlayerViewModel);
            // buildOrThrow throws IllegalArgumentException if two holders yield the same key
            // string, so a copied key holder fails on the first map request rather than silently
            // dropping a view model.
            ImmutableMap viewModels = builder.buildOrThrow();
            return dagger.internal.LazyClassKeyMap.of(viewModels);
        }

        /**
         * Empty, so none of these view models are created through assisted injection; all of them
         * come from the provider map.
         */
        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return (Map<Class<?>, Object>) (Map) ImmutableMap.of();
        }

        /**
         * Builds a new CallUseCase on every call, so incoming and outgoing call view
         * models each get their own. The dispatcher comes straight from its factory, not from a
         * component field.
         */
        public CallUseCase createChatHelper() {
            // Only the CallUseCase object is new; the contact, conversation, account and logger
            // arguments are the shared singletons, so two CallUseCase instances still work over
            // the same stores.
            return new CallUseCase(singletonComponent.contactDao.get(),
                    singletonComponent.conversationDao.get(), singletonComponent.accountDao.get(),
                    singletonComponent.appLogger.get(), IoDispatcherProvider.provideIoDispatcher());
        }

        /**
         * Returns a new CallRecordStatusUseCase on each call over the singleton voiceMailDao,
         * accountDao, voiceServerTasks and remoteConfig. Cases 26 and 27 each call it, so the
         * voice mail list and the player never share one.
         */
        public CallRecordStatusUseCase createCallHelper() {
            return new CallRecordStatusUseCase(singletonComponent.voiceMailDao.get(),
                    singletonComponent.accountDao.get(), singletonComponent.voiceServerTasks.get(),
                    singletonComponent.remoteConfig.get());
        }

        /**
         * Builds a new ConversationCreator on each call from the application context and three
         * singletons; case 14 is the only caller.
         */
        public ConversationCreator createDeviceHelper() {
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
            Preconditions.checkNotNullFromProvides(context);
            ConversationTasks conversationTasks = singletonComponent.conversationTasks.get();
            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
            StringProvider sessionManager = singletonComponent.sessionManager.get();
            return new ConversationCreator(context, conversationTasks, conversationDao, sessionManager);
        }

        /**
         * Called by cases 4, 5, 12, 13, 15, 16, 25 and 27, and each call builds a separate loader.
         * Its 18 arguments are positional, so their order must follow the ContactUseCase
         * constructor.
         */
        public ContactUseCase createMessageProcessor() {
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
            Preconditions.checkNotNullFromProvides(context);
            ContactsService contactsService = singletonComponent.contactsService.get();
            ConversationTasks conversationTasks = singletonComponent.conversationTasks.get();
            MessageManager messageManager = singletonComponent.messageManager.get();
            ContactStore contactDao = singletonComponent.contactDao.get();
            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
            MessageRepository callRecordDao = singletonComponent.callRecordDao.get();
            ContactDataFacade accountDao = singletonComponent.accountDao.get();
            ProvisionChannelPhoneNumberDao contactGroupDao = singletonComponent.contactGroupDao.get();
            ExchangeContactDao contactNumberDao = singletonComponent.contactNumberDao.get();
            FeatureConfigCache telephonyHelper = singletonComponent.telephonyHelper.get();
            SessionFacade sessionFacade = singletonComponent.sessionFacade.get();
            StringProvider sessionManager = singletonComponent.sessionManager.get();
            DeviceContactsManager avatarLoader = singletonComponent.avatarLoader.get();
            AvatarRenderer avatarCache = singletonComponent.avatarCache.get();
            // All fifteen singleton reads above run before the constructor; if any of those
            // factories throws on its first use, no ContactUseCase is built and the exception
            // surfaces from the view model's get.
            Logger2 appLogger = singletonComponent.appLogger.get();
            // Both dispatchers share the type CoroutineDispatcher, so swapping ioDispatcher and mainDispatcher in
            // the call below still compiles. Keep the order the ContactUseCase constructor
            // expects.
            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
            return new ContactUseCase(context, contactsService, conversationTasks, messageManager, contactDao,
                    conversationDao, callRecordDao, accountDao, contactGroupDao, contactNumberDao, telephonyHelper,
                    sessionFacade, sessionManager, avatarLoader, avatarCache, appLogger, mainDispatcher, ioDispatcher);
        }

        public final void initialize(final SavedStateHandle savedStateHandleParam,
                final dagger.hilt.android.ViewModelLifecycle viewModelLifecycleParam) {
            // View model providers are stored without the wrapping used for singleton fields and
            // for verificationClient. Each get() therefore runs its case again and builds a new
            // view model, together with new per-call helpers such as ContactUseCase.
            addNumberToMbnViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 0);
            standardContactViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 1);
            callVerificationViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 2);
            callViaSimViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 3);
            conferenceCallProfileViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 4);
            callsViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 5);
            editConversationAdminsViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 6);
            forwardCallViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 7);
            incomingCallViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 8);
            listMessagingTemplatesViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 9);
            messagingTemplateDetailsViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 10);
            myNumbersViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 11);
            myProfileViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 12);
            newMessageViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 13);
            outgoingCallViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 14);
            personProfileViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 15);
            qrCodeProfileViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 16);
            reportProblemViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 17);
            // The verification client is scoped to this view model component.
            verificationClient = dagger.internal.DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 19));
            // Case 18 reads verificationClient only when get runs, and by then both initialize
            // methods have finished, so the field assigned just above is always set before this
            // provider can use it.
            smsVerificationViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 18);
            searchAggregatedViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 20);
            searchContactsViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 21);
            searchConversationsViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 22);
            searchMessagesViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 23);
            conversationDetailsViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 24);
        }

        /**
         * Assigns ids 25 to 28. Id 28 is conversationViewModel, whose map key comes from
         * InstanceHolder.targetClassName and whose instance is built through
         * ComponentFactory.newInstance rather than a constructor.
         */
        public final void initialize2(final SavedStateHandle savedStateHandleParam,
                final dagger.hilt.android.ViewModelLifecycle viewModelLifecycleParam) {
            conversationsViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 25);
            voiceMailListViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 26);
            voiceMailRecordPlayerViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 27);
            conversationViewModel = new SwitchingProvider<>(singletonComponent, activityRetainedComponent, viewModelComponent, 28);
        }

        /**
         * Returns a new use case on each call over the messagingTemplateDao, syncManager and
         * ptShimTxMessagingTemplate singletons; case 9 is the only caller.
         */
        public ListMessagingTemplatesUseCase createTemplateListHelper() {
            return new ListMessagingTemplatesUseCase(singletonComponent.messagingTemplateDao.get(),
                    singletonComponent.syncManager.get(), singletonComponent.ptShimTxMessagingTemplate.get());
        }

        /**
         * Returns a new use case on each call; its one dependency, ptShimTxMessagingTemplate, is
         * the same singleton the template list use case receives, so both screens work over one
         * template shim.
         */
        public MessagingTemplateDetailsUseCase createTemplateHelper() {
            return new MessagingTemplateDetailsUseCase(singletonComponent.ptShimTxMessagingTemplate.get());
        }

        /**
         * Returns a new use case on each call; case 17 is the only caller. Its constructor takes
         * the context first and the logger last, with the sync state, queue and error stores in
         * between.
         */
        public ReportProblemUseCase createReportHelper() {
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
            Preconditions.checkNotNullFromProvides(context);
            ContactDataFacade accountDao = singletonComponent.accountDao.get();
            ExchangeContactDao contactNumberDao = singletonComponent.contactNumberDao.get();
            CoreDao syncStateDao = singletonComponent.syncStateDao.get();
            CursorMapper syncQueueDao = singletonComponent.syncQueueDao.get();
            DomainStore syncErrorDao = singletonComponent.syncErrorDao.get();
            NotificationChannels logCollector = singletonComponent.logCollector.get();
            SecurePolicyStateFactory permissionChecker = singletonComponent.permissionChecker.get();
            Logger2 appLogger = singletonComponent.appLogger.get();
            return new ReportProblemUseCase(context, accountDao, contactNumberDao, syncStateDao, syncQueueDao,
                    syncErrorDao, logCollector, permissionChecker, appLogger);
        }

        /**
         * Used by cases 3 and 11, and each call builds a separate AllaRioStatus.
         */
        public AllaRioStatus createCallingNumberHelper() {
            // The context check throws before any singleton is read, so a missing context leaves
            // the account, contact and telephony providers untouched.
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
            Preconditions.checkNotNullFromProvides(context);
            ContactDataFacade accountDao = singletonComponent.accountDao.get();
            ContactStore contactDao = singletonComponent.contactDao.get();
            FeatureConfigCache telephonyHelper = singletonComponent.telephonyHelper.get();
            return new AllaRioStatus(context, accountDao, contactDao, telephonyHelper);
        }

        /**
         * Holds references to all three components so a case can read singleton providers, call
         * helper methods on viewModelComponent or read verificationClient.
         * activityRetainedComponent is stored but no case reads it.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            public final SingletonComponentImpl singletonComponent;
            public final ActivityRetainedComponentImpl activityRetainedComponent;
            public final ViewModelComponentImpl viewModelComponent;
            public final int id;

            public SwitchingProvider(SingletonComponentImpl singletonComponent,
                    ActivityRetainedComponentImpl activityRetainedComponent,
                    ViewModelComponentImpl viewModelComponent, int id) {
                this.singletonComponent = singletonComponent;
                this.activityRetainedComponent = activityRetainedComponent;
                this.viewModelComponent = viewModelComponent;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Dispatchers come from the static providers on each call, never from component
                // fields. Most cases that need a Context pass it through checkNotNullFromProvides
                // before reading any singleton, so a missing context fails before other objects
                // are created.
                switch (id) {
                    // Reads phoneNumberService before memberService and passes them in that order;
                    // case 2 uses the opposite order, each following its own constructor.
                    case 0:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            PhoneNumberService phoneNumberService = singletonComponent.phoneNumberService.get();
                            MemberService memberService = singletonComponent.memberService.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            ContactDataFacade accountDao = singletonComponent.accountDao.get();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new AddNumberToMbnViewModel(context, phoneNumberService, memberService,
                                    contactDao, accountDao, apiClient, mainDispatcher);
                        }
                    // StandardContactViewModel takes no dispatcher and no helper: all twelve
                    // arguments after the context are shared singletons, including
                    // phoneNumberUtil, which no other case reads.
                    case 1:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            ExchangeContactDao contactNumberDao = singletonComponent.contactNumberDao.get();
                            ContactDataFacade accountDao = singletonComponent.accountDao.get();
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            ContactsService contactsService = singletonComponent.contactsService.get();
                            MemberService2 memberService2 = singletonComponent.memberService2.get();
                            StringProvider sessionManager = singletonComponent.sessionManager.get();
                            ExchangeDataSourceProvider contactSyncManager = singletonComponent.contactSyncManager.get();
                            com.google.i18n.phonenumbers.PhoneNumberUtil phoneNumberUtil = singletonComponent.phoneNumberUtil.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            BackgroundExecutor accountRepository = singletonComponent.accountRepository.get();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            return (T) new StandardContactViewModel(context, contactNumberDao, accountDao,
                                    conversationDao, contactDao, contactsService, memberService2, sessionManager,
                                    contactSyncManager, phoneNumberUtil, appLogger, accountRepository, remoteConfig);
                        }
                    // Passes remoteConfig and then the main dispatcher last; this view model gets
                    // no io or default dispatcher.
                    case 2:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            MemberService memberService = singletonComponent.memberService.get();
                            PhoneNumberService phoneNumberService = singletonComponent.phoneNumberService.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new CallVerificationViewModel(context, memberService, phoneNumberService,
                                    contactDao, appLogger, apiClient, remoteConfig, mainDispatcher);
                        }
                    case 3:
                        {
                            // This view model takes no Context itself; the AllaRioStatus built
                            // below is the one that receives the context.
                            PhoneNumberService phoneNumberService = singletonComponent.phoneNumberService.get();
                            MemberService memberService = singletonComponent.memberService.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            ContactDataFacade accountDao = singletonComponent.accountDao.get();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            AllaRioStatus callingNumberHelper = viewModelComponent.createCallingNumberHelper();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            // Io comes before default here. Both are CoroutineDispatcher, so a swapped order
                            // would compile unnoticed.
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            return (T) new CallViaSimViewModel(phoneNumberService, memberService, contactDao,
                                    accountDao, apiClient, callingNumberHelper, ioDispatcher, defaultDispatcher);
                        }
                    // Builds ConferenceCallProfileViewModel from fourteen arguments, including a
                    // new ContactUseCase and a new ListenerHub; everything else is a singleton.
                    case 4:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            CallFacade callFacade = singletonComponent.callFacade.get();
                            ConversationTasks conversationTasks = singletonComponent.conversationTasks.get();
                            // A new ContactUseCase for this view model, built before the
                            // ListenerHub, so a failure in any of its fifteen singleton reads
                            // aborts the case before anything else is created.
                            ContactUseCase profileLoader = viewModelComponent.createMessageProcessor();
                            // A new ListenerHub is created for each view model rather than
                            // kept as a component field, so two view models never share one
                            // listener.
                            ListenerHub callEventListener = new ListenerHub();
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            FeatureConfigCache telephonyHelper = singletonComponent.telephonyHelper.get();
                            BackgroundExecutor accountRepository = singletonComponent.accountRepository.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            EventBus eventBus = singletonComponent.eventBus.get();
                            // Passed as io then main, the reverse of the order ContactUseCase
                            // receives them in createMessageProcessor.
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new ConferenceCallProfileViewModel(context, callFacade, conversationTasks,
                                    profileLoader, callEventListener, conversationDao, contactDao, telephonyHelper,
                                    accountRepository, appLogger, remoteConfig, eventBus, ioDispatcher, mainDispatcher);
                        }
                    // CallsViewModel receives the shared audioPlayer, which is the same instance
                    // case 27 gives the voice mail player, and its own new ContactUseCase.
                    case 5:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            FileService fileService = singletonComponent.fileService.get();
                            MessageManager messageManager = singletonComponent.messageManager.get();
                            MessageRepository callRecordDao = singletonComponent.callRecordDao.get();
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            FeatureConfigCache telephonyHelper = singletonComponent.telephonyHelper.get();
                            ContactUseCase profileLoader = viewModelComponent.createMessageProcessor();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            AudioPlayer audioPlayer = singletonComponent.audioPlayer.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            // Passed as io then main, matching the CallsViewModel constructor's
                            // last two parameters.
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new CallsViewModel(context, fileService, messageManager, callRecordDao,
                                    conversationDao, telephonyHelper, profileLoader, apiClient, appLogger, remoteConfig,
                                    audioPlayer, ioDispatcher, mainDispatcher);
                        }
                    // Passes the default dispatcher before the main dispatcher; this view model
                    // gets no io dispatcher.
                    case 6:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            ConversationTasks conversationTasks = singletonComponent.conversationTasks.get();
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new EditConversationAdminsViewModel(context, conversationTasks, conversationDao,
                                    apiClient, appLogger, defaultDispatcher, mainDispatcher);
                        }
                    // ForwardCallViewModel reads callStateMonitor, the Sl2Licenses singleton from
                    // id 27, and takes main then io as its last two arguments.
                    case 7:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            MemberService memberService = singletonComponent.memberService.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            Sl2Licenses callStateMonitor = singletonComponent.callStateMonitor.get();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            return (T) new ForwardCallViewModel(context, memberService, contactDao, apiClient,
                                    callStateMonitor, remoteConfig, mainDispatcher, ioDispatcher);
                        }
                    // Uses a new CallUseCase from createChatHelper, separate from the one case 14
                    // builds, and the shared call eventBus.
                    case 8:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            CallUseCase callParticipantsUseCase = viewModelComponent.createChatHelper();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            SessionStore ringtonePlayer = singletonComponent.ringtonePlayer.get();
                            SecurePolicyStateFactory permissionChecker = singletonComponent.permissionChecker.get();
                            CallFacade callFacade = singletonComponent.callFacade.get();
                            SessionFacade sessionFacade = singletonComponent.sessionFacade.get();
                            EventBus eventBus = singletonComponent.eventBus.get();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            // Io is read first but main is passed first; the order of the local
                            // reads does not matter, only the argument order in the constructor
                            // call.
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new IncomingCallViewModel(context, callParticipantsUseCase, appLogger,
                                    ringtonePlayer, permissionChecker, callFacade, sessionFacade, eventBus, remoteConfig,
                                    mainDispatcher, ioDispatcher);
                        }
                    // A thin view model over a new template list use case; it receives nothing
                    // else from the component.
                    case 9:
                        {
                            ListMessagingTemplatesUseCase useCase = viewModelComponent.createTemplateListHelper();
                            return (T) new ListMessagingTemplatesViewModel(useCase);
                        }
                    // A thin view model over a new template details use case; it receives nothing
                    // else from the component.
                    case 10:
                        {
                            MessagingTemplateDetailsUseCase useCase = viewModelComponent.createTemplateHelper();
                            return (T) new MessagingTemplateDetailsViewModel(useCase);
                        }
                    case 11:
                        {
                            PhoneNumberService phoneNumberService = singletonComponent.phoneNumberService.get();
                            MemberService memberService = singletonComponent.memberService.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            ContactDataFacade accountDao = singletonComponent.accountDao.get();
                            // Passes the ModuleLastSyncDao object itself rather than reading a
                            // component provider field.
                            ModuleLastSyncDao myNumberDao = ModuleLastSyncDao.INSTANCE;
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            // Gets a new AllaRioStatus, separate from the one built for
                            // CallViaSimViewModel.
                            AllaRioStatus callingNumberHelper = viewModelComponent.createCallingNumberHelper();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            return (T) new MyNumbersViewModel(phoneNumberService, memberService, contactDao,
                                    accountDao, myNumberDao, apiClient, callingNumberHelper, appLogger, ioDispatcher,
                                    defaultDispatcher);
                        }
                    // MyProfileViewModel takes fourteen arguments, ending with main then io, and
                    // is one of the cases that read accountService, syncManager and profileApi.
                    case 12:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            MemberService memberService = singletonComponent.memberService.get();
                            AccountService accountService = singletonComponent.accountService.get();
                            SyncManager syncManager = singletonComponent.syncManager.get();
                            ApiClient profileApi = singletonComponent.profileApi.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            ContactDataFacade accountDao = singletonComponent.accountDao.get();
                            ContactUseCase profileLoader = viewModelComponent.createMessageProcessor();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            FeatureConfigCache telephonyHelper = singletonComponent.telephonyHelper.get();
                            BackgroundExecutor accountRepository = singletonComponent.accountRepository.get();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new MyProfileViewModel(context, memberService, accountService, syncManager,
                                    profileApi, contactDao, accountDao, profileLoader, apiClient, telephonyHelper,
                                    accountRepository, remoteConfig, mainDispatcher, ioDispatcher);
                        }
                    // NewMessageViewModel gets the shared messagingTemplateDao, the same
                    // RecordGateway the template list use case reads, plus its own new
                    // ContactUseCase.
                    case 13:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            PhoneNumberService phoneNumberService = singletonComponent.phoneNumberService.get();
                            ContactUseCase profileLoader = viewModelComponent.createMessageProcessor();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            RecordGateway messagingTemplateDao = singletonComponent.messagingTemplateDao.get();
                            FeatureConfigCache telephonyHelper = singletonComponent.telephonyHelper.get();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new NewMessageViewModel(context, phoneNumberService, profileLoader, contactDao,
                                    conversationDao, messagingTemplateDao, telephonyHelper, apiClient, mainDispatcher,
                                    ioDispatcher);
                        }
                    case 14:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            // As in case 4, this view model gets its own new ListenerHub,
                            // which is not shared with the conference profile view model or with
                            // another outgoing call.
                            ListenerHub callEventListener = new ListenerHub();
                            // Both helpers are new for this view model: the ConversationCreator is
                            // built only here, and the CallUseCase is separate from the one case 8
                            // gives the incoming call view model.
                            ConversationCreator conversationCreator = viewModelComponent.createDeviceHelper();
                            CallUseCase callParticipantsUseCase = viewModelComponent.createChatHelper();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            Sl2Licenses callStateMonitor = singletonComponent.callStateMonitor.get();
                            CallFacade callFacade = singletonComponent.callFacade.get();
                            SessionFacade sessionFacade = singletonComponent.sessionFacade.get();
                            CoreProvider coreProvider = singletonComponent.coreProvider.get();
                            EventBus eventBus = singletonComponent.eventBus.get();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            ContactsService contactsService = singletonComponent.contactsService.get();
                            ConversationTasks conversationTasks = singletonComponent.conversationTasks.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            // The last two of the seventeen constructor arguments are main then
                            // io.
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new OutgoingCallViewModel(context, callEventListener, conversationCreator,
                                    callParticipantsUseCase, contactDao, conversationDao, appLogger, callStateMonitor,
                                    callFacade, sessionFacade, coreProvider, eventBus, remoteConfig, contactsService,
                                    conversationTasks, mainDispatcher, ioDispatcher);
                        }
                    case 15:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            ContactsService contactsService = singletonComponent.contactsService.get();
                            PhoneNumberService phoneNumberService = singletonComponent.phoneNumberService.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            ExchangeContactDao contactNumberDao = singletonComponent.contactNumberDao.get();
                            // favoriteDao, contactLabelDao and voiceMailDao come from
                            // AppModule-backed singletons, ids 37, 38 and 39, so they exist only
                            // once the stored module has produced them.
                            ItemGateway favoriteDao = singletonComponent.favoriteDao.get();
                            FileDao contactLabelDao = singletonComponent.contactLabelDao.get();
                            CallLogRepository voiceMailDao = singletonComponent.voiceMailDao.get();
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            FeatureConfigCache telephonyHelper = singletonComponent.telephonyHelper.get();
                            ConversationsRefreshBus contactPhotoStore = singletonComponent.contactPhotoStore.get();
                            ExchangeDataSourceProvider contactSyncManager = singletonComponent.contactSyncManager.get();
                            ContactUseCase profileLoader = viewModelComponent.createMessageProcessor();
                            Sl2Licenses callStateMonitor = singletonComponent.callStateMonitor.get();
                            SecurePolicyStateFactory permissionChecker = singletonComponent.permissionChecker.get();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            // Three dispatchers are passed in the order main, default, io. All
                            // share the type CoroutineDispatcher, so only the constructor's parameter order
                            // catches a mix-up.
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new PersonProfileViewModel(context, contactsService, phoneNumberService,
                                    contactDao, contactNumberDao, favoriteDao, contactLabelDao, voiceMailDao,
                                    conversationDao, telephonyHelper, contactPhotoStore, contactSyncManager,
                                    profileLoader, callStateMonitor, permissionChecker, apiClient, remoteConfig,
                                    appLogger, mainDispatcher, defaultDispatcher, ioDispatcher);
                        }
                    // Passes default then io; this view model gets no main dispatcher.
                    case 16:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            ContactUseCase profileLoader = viewModelComponent.createMessageProcessor();
                            FileLoader fileSharer = singletonComponent.fileSharer.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            QrCodeWriterProvider mimeTypeResolver = singletonComponent.mimeTypeResolver.get();
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            return (T) new QRCodeProfileViewModel(context, profileLoader, fileSharer, appLogger,
                                    mimeTypeResolver, defaultDispatcher, ioDispatcher);
                        }
                    // The ReportProblemUseCase is new for this view model; accountService is
                    // passed alongside it rather than through it.
                    case 17:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            ReportProblemUseCase reportProblemUseCase = viewModelComponent.createReportHelper();
                            AccountService accountService = singletonComponent.accountService.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            return (T) new ReportProblemViewModel(context, reportProblemUseCase, accountService,
                                    ioDispatcher);
                        }
                    case 18:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            // Reads the DoubleCheck-wrapped verificationClient, so every
                            // SMSVerificationViewModel built from one ViewModelComponentImpl gets
                            // the same SmsRetrieverClient, while another component builds its own.
                            com.google.android.gms.auth.api.phone.SmsRetrieverClient verificationClient = viewModelComponent.verificationClient.get();
                            MemberService memberService = singletonComponent.memberService.get();
                            PhoneNumberService phoneNumberService = singletonComponent.phoneNumberService.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new SMSVerificationViewModel(context, verificationClient, memberService,
                                    phoneNumberService, contactDao, appLogger, apiClient, mainDispatcher);
                        }
                    // Reached only through the verificationClient field, never from the view model
                    // map; its result is cached per component by the DoubleCheck wrapper.
                    case 19:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            return (T) ViewModelScopedModule.INSTANCE.provideVerificationClient(context);
                        }
                    // SearchAggregatedViewModel needs only the conversation and contact stores
                    // plus io then default dispatchers.
                    case 20:
                        {
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            return (T) new SearchAggregatedViewModel(conversationDao, contactDao, ioDispatcher,
                                    defaultDispatcher);
                        }
                    // Needs only the contact store and the default dispatcher.
                    case 21:
                        {
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            return (T) new SearchContactsViewModel(contactDao, defaultDispatcher);
                        }
                    // Needs only the conversation store and the default dispatcher.
                    case 22:
                        {
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            return (T) new SearchConversationsViewModel(conversationDao, defaultDispatcher);
                        }
                    // Same inputs as case 22, the conversation store and the default dispatcher,
                    // but builds the messages search view model.
                    case 23:
                        {
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            return (T) new SearchMessagesViewModel(conversationDao, defaultDispatcher);
                        }
                    // Passes io before default. Both dispatchers are CoroutineDispatcher, so swapping them would
                    // compile unnoticed.
                    case 24:
                        {
                            ConversationTasks conversationTasks = singletonComponent.conversationTasks.get();
                            ConversationGateway conversationDao = singletonComponent.conversationDao.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            return (T) new ConversationDetailsViewModel(conversationTasks, conversationDao, appLogger,
                                    ioDispatcher, defaultDispatcher);
                        }
                    // ConversationsViewModel takes its three dispatchers as default, main, io, an
                    // order that type checking cannot verify because all three are
                    // CoroutineDispatcher.
                    case 25:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            FileService fileService = singletonComponent.fileService.get();
                            MessageManager messageManager = singletonComponent.messageManager.get();
                            MessageRepository callRecordDao = singletonComponent.callRecordDao.get();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            ContactUseCase profileLoader = viewModelComponent.createMessageProcessor();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            CoroutineDispatcher defaultDispatcher = DefaultDispatcherProvider.provideDefaultDispatcher();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            return (T) new ConversationsViewModel(context, fileService, messageManager, callRecordDao,
                                    apiClient, profileLoader, remoteConfig, appLogger, defaultDispatcher,
                                    mainDispatcher, ioDispatcher);
                        }
                    // Passes main then io, the reverse of the order case 27 gives the voice mail
                    // player.
                    case 26:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            Preconditions.checkNotNullFromProvides(context);
                            SyncManager syncManager = singletonComponent.syncManager.get();
                            CallLogRepository voiceMailDao = singletonComponent.voiceMailDao.get();
                            BackgroundExecutor accountRepository = singletonComponent.accountRepository.get();
                            CallRecordStatusUseCase callRecordStatusUseCase = viewModelComponent.createCallHelper();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new VoiceMailListViewModel(context, syncManager, voiceMailDao, accountRepository,
                                    callRecordStatusUseCase, remoteConfig, mainDispatcher, ioDispatcher);
                        }
                    case 27:
                        {
                            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule);
                            // Builds its own CallRecordStatusUseCase and ContactUseCase
                            // instead of sharing those of the voice mail list view model.
                            Preconditions.checkNotNullFromProvides(context);
                            // Passed with io before main at the end of the call below, the reverse
                            // of case 26.
                            CallRecordStatusUseCase callRecordStatusUseCase = viewModelComponent.createCallHelper();
                            ContactUseCase profileLoader = viewModelComponent.createMessageProcessor();
                            ContactStore contactDao = singletonComponent.contactDao.get();
                            CallLogRepository voiceMailDao = singletonComponent.voiceMailDao.get();
                            AudioPlayer audioPlayer = singletonComponent.audioPlayer.get();
                            FileLoader fileSharer = singletonComponent.fileSharer.get();
                            Logger2 appLogger = singletonComponent.appLogger.get();
                            BackgroundExecutor accountRepository = singletonComponent.accountRepository.get();
                            SecurePolicyStateFactory permissionChecker = singletonComponent.permissionChecker.get();
                            app.brilemex.EventBus remoteConfig = singletonComponent.remoteConfig.get();
                            FeatureToggles apiClient = singletonComponent.apiClient.get();
                            CoroutineDispatcher ioDispatcher = IoDispatcherProvider.provideIoDispatcher();
                            CoroutineDispatcher mainDispatcher = MainDispatcherProvider.provideMainDispatcher();
                            return (T) new VoiceMailRecordPlayerViewModel(context, callRecordStatusUseCase,
                                    profileLoader, contactDao, voiceMailDao, audioPlayer, fileSharer, appLogger,
                                    accountRepository, permissionChecker, remoteConfig, apiClient, ioDispatcher,
                                    mainDispatcher);
                        }
                    case 28:
                        // Like the cases listed on createMessageProcessor, this one gets its own
                        // ContactUseCase. The event service comes from
                        // ServiceProviders.INSTANCE.getEventService on each call, as no component
                        // field caches it, and the dispatchers go in as main then io.
                        return (T) app.conversation2.ComponentFactory.newInstance(
                                ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationContextModule),
                                singletonComponent.fileService.get(), singletonComponent.messageManager.get(),
                                singletonComponent.callRecordDao.get(), singletonComponent.conversationDao.get(),
                                singletonComponent.telephonyHelper.get(), viewModelComponent.createMessageProcessor(),
                                singletonComponent.apiClient.get(), singletonComponent.appLogger.get(),
                                singletonComponent.remoteConfig.get(), ServiceProviders.INSTANCE.getEventService(),
                                MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
                    // Reached only for an id outside 0 to 28, which points to a wiring mistake in
                    // initialize or initialize2.
                    default:
                        {
                            int providerId = id;
                            throw new AssertionError(providerId);
                        }
                }
            }
        }
    }

    /**
     * Created per activity by ActivityComponentBuilder; the Activity argument is not stored. It
     * serves the view model factory, child builders and members injection, and
     * ReportProblemActivity2 is the only activity here that receives a field.
     */
    public static final class ActivityComponentImpl extends HiltComponents.ActivityComponent {
        public final ActivityComponentImpl activityComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;

        public ActivityComponentImpl(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, Activity activityParam) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        /**
         * Each call rebuilds the key map and a new ViewModelComponentBuilder tied to this
         * activity's retained component, so view models created through the returned factory see
         * the same activityRetainedComponent as the activity.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            Map keys = getViewModelKeys();
            ViewModelComponentBuilder viewModelComponentBuilder =
                    new ViewModelComponentBuilder(singletonComponent, activityRetainedComponent);
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys, viewModelComponentBuilder);
        }

        /**
         * Sets no fields; this and the other empty inject methods here differ from
         * injectReportProblemActivity2, which delegates to a members method that assigns ctLog.
         */
        @Override
        public void injectVoiceMailRecordPlayerActivity(VoiceMailRecordPlayerActivity activity) {}

        @Override
        public void injectCTOutgoingCallActivity(CTOutgoingCallActivity activity) {}

        @Override
        public void injectQRCodeProfileActivity(QRCodeProfileActivity activity) {}

        @Override
        public dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder() {
            // Each call returns a new builder; its build requires a View and produces a component
            // holding this activity component as parent.
            return new ViewComponentBuilder(singletonComponent, activityRetainedComponent, activityComponent);
        }

        @Override
        public void injectPersonProfileActivity(PersonProfileActivity activity) {}

        @Override
        public void injectCallViaSimActivity(CallViaSimActivity activity) {}

        @Override
        public void injectMyProfileActivity(MyProfileActivity activity) {}

        @Override
        public void injectNewMessageActivity(NewMessageActivity activity) {}

        @Override
        public void injectEditConversationAdminsActivity(EditConversationAdminsActivity activity) {}

        @Override
        public void injectSearchActivity(SearchActivity activity) {}

        @Override
        public void injectMyNumbersActivity(MyNumbersActivity activity) {}

        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            // Each call returns a new builder; its build requires a Fragment, and the fragment
            // component it creates delegates view model factories back to this activity component.
            return new FragmentComponentBuilder(singletonComponent, activityRetainedComponent, activityComponent);
        }

        @Override
        public void injectAddUpdateStandardContactActivity(AddUpdateStandardContactActivity activity) {}

        // Keys of the view models that are available to activities.
        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            // Keys here come from the Key holders plus ContactDaggerHolderCopy,
            // NewMessagePresenterHolderTwo and SharedInstanceHolder, while getHiltViewModelMap
            // uses the BindsKey and other holders; lookups by Class only line up when both strings
            // for a view model name the same class.
            ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(27);
            String firstKey = AddNumberToMbnViewModelKey.lazyClassKeyName;
            // Every value is Boolean.TRUE; only the key set carries information.
            Boolean present = Boolean.TRUE;
            builder.put(firstKey, present);
            builder.put(ContactDaggerHolderCopy.lazyClassKeyName, present);
            builder.put(CallVerificationViewModelKey.lazyClassKeyName, present);
            builder.put(CallViaSimViewModelKey.lazyClassKeyName, present);
            builder.put(ConferenceCallProfileViewModelKey.lazyClassKeyName, present);
            builder.put(CallsViewModelKey.lazyClassKeyName, present);
            builder.put(EditConversationAdminsViewModelKey.lazyClassKeyName, present);
            builder.put(ForwardCallViewModelKey.lazyClassKeyName, present);
            builder.put(IncomingCallViewModelKey.lazyClassKeyName, present);
            builder.put(ListMessagingTemplatesViewModelKey.lazyClassKeyName, present);
            builder.put(MessagingTemplateDetailsViewModelKey.lazyClassKeyName, present);
            builder.put(MyNumbersViewModelKey.lazyClassKeyName, present);
            builder.put(MyProfileViewModelKey.lazyClassKeyName, present);
            builder.put(NewMessagePresenterHolderTwo.lazyClassKeyName, present);
            builder.put(OutgoingCallViewModelKey.lazyClassKeyName, present);
            builder.put(PersonProfileViewModelKey.lazyClassKeyName, present);
            builder.put(QRCodeProfileViewModelKey.lazyClassKeyName, present);
            builder.put(ReportProblemViewModelKey.lazyClassKeyName, present);
            builder.put(SMSVerificationViewModelKey.lazyClassKeyName, present);
            builder.put(SearchAggregatedViewModelKey.lazyClassKeyName, present);
            builder.put(SearchContactsViewModelKey.lazyClassKeyName, present);
            builder.put(SearchConversationsViewModelKey.lazyClassKeyName, present);
            builder.put(SearchMessagesViewModelKey.lazyClassKeyName, present);
            builder.put(ConversationDetailsViewModelKey.lazyClassKeyName, present);
            builder.put(ConversationsViewModelKey.lazyClassKeyName, present);
            builder.put(app.conversation2.SharedInstanceHolder.targetClassName, present);
            builder.put(VoiceMailListViewModelKey.lazyClassKeyName, present);
            builder.put(VoiceMailRecordPlayerViewModelKey.lazyClassKeyName, present);
            // buildOrThrow throws IllegalArgumentException on a repeated key string, so two
            // holders naming the same class fail on the first call.
            ImmutableMap keys = builder.buildOrThrow();
            return dagger.internal.LazyClassKeyMap.of(keys);
        }

        @Override
        public void injectMessagingTemplatesActivity(MessagingTemplatesActivity activity) {}

        @Override
        public void injectConferenceCallProfileActivity(ConferenceCallProfileActivity activity) {}

        @Override
        public void injectCTIncomingCallActivity(CTIncomingCallActivity activity) {}

        @Override
        public void injectForwardCallActivity(ForwardCallActivity activity) {}

        @Override
        public void injectCTConversationActivity(CTConversationActivity activity) {}

        @Override
        public void injectAddNumberToMbnActivity(AddNumberToMbnActivity activity) {}

        @Override
        public void injectReportProblemActivity2(ReportProblemActivity2 activity) {
            // The one activity inject method here that assigns something; see the members method
            // below.
            injectReportProblemActivity2Members(activity);
        }

        @Override
        public void injectVoiceMailListActivity(VoiceMailListActivity activity) {}

        @Override
        public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
            // Each call returns a new builder; savedStateHandle and viewModelLifecycle must both
            // be set before build, or build throws.
            return new ViewModelComponentBuilder(singletonComponent, activityRetainedComponent);
        }

        @com.google.errorprone.annotations.CanIgnoreReturnValue
        public final ReportProblemActivity2 injectReportProblemActivity2Members(ReportProblemActivity2 instance) {
            // ctLog receives the appLogger singleton, the same Logger2 instance the view models
            // receive.
            instance.ctLog = singletonComponent.appLogger.get();
            return instance;
        }
    }

    /**
     * Holds parent references only. The View is not stored and the component provides nothing of
     * its own.
     */
    public static final class ViewComponentImpl extends HiltComponents.ViewComponent {
        public final ViewComponentImpl viewComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;
        public final ActivityComponentImpl activityComponent;

        public ViewComponentImpl(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent,
                View viewParam) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }
    }

    /**
     * Holds parent references only; the Fragment is not stored. Its inject methods set no fields,
     * and view model creation goes through the activity component.
     */
    public static final class FragmentComponentImpl extends HiltComponents.FragmentComponent {
        public final FragmentComponentImpl fragmentComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;
        public final ActivityComponentImpl activityComponent;

        public FragmentComponentImpl(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent,
                Fragment fragmentParam) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the activity component, so fragment view models use the same key set
            // and the same retained parent as the activity's.
            return activityComponent.getHiltInternalFactoryFactory();
        }

        public void injectCallsFragment(CallsFragment fragment) {}

        @Override
        public dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // Each call returns a new builder that chains this fragment component under the same
            // activity and retained components.
            return new ViewWithFragmentComponentBuilder(singletonComponent, activityRetainedComponent,
                    activityComponent, fragmentComponent);
        }

        @Override
        public void injectSearchContactsFragment(SearchContactsFragment fragment) {}

        @Override
        public void injectSearchAggregatedFragment(SearchAggregatedFragment fragment) {}

        @Override
        public void injectAddNumberToMbnFragment(AddNumberToMbnFragment fragment) {}

        @Override
        public void injectCallVerificationFragment(CallVerificationFragment fragment) {}

        @Override
        public void injectListMessagingTemplatesFragment(ListMessagingTemplatesFragment fragment) {}

        @Override
        public void injectSMSVerificationFragment(SMSVerificationFragment fragment) {}

        @Override
        public void injectMessagingTemplateDetailsFragment(MessagingTemplateDetailsFragment fragment) {}

        @Override
        public void injectSearchConversationsFragment(SearchConversationsFragment fragment) {}

        @Override
        public void injectSearchMessagesFragment(SearchMessagesFragment fragment) {}

        public void injectConversationsFragment(ConversationsFragment fragment) {}

        @Override
        public void injectConversationFragment(ConversationFragment fragment) {}
    }

    /**
     * Holds parent references only; the View passed in is not stored.
     */
    public static final class ViewWithFragmentComponentImpl extends HiltComponents.ViewWithFragmentComponent {
        public final ViewWithFragmentComponentImpl viewWithFragmentComponent = this;
        public final SingletonComponentImpl singletonComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;
        public final ActivityComponentImpl activityComponent;
        public final FragmentComponentImpl fragmentComponent;

        public ViewWithFragmentComponentImpl(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent,
                FragmentComponentImpl fragmentComponent, View viewParam) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
            this.fragmentComponent = fragmentComponent;
        }
    }

    /**
     * Both constructors end in the same state: the one taking AppComponentAccess ignores it and
     * delegates.
     */
    public static final class ServiceComponentBuilder implements HiltComponents.ServiceComponent.Builder {
        public Service service;
        public final SingletonComponentImpl singletonComponent;

        public ServiceComponentBuilder(SingletonComponentImpl singletonComponent, AppComponentAccess access) {
            this(singletonComponent);
        }

        public ServiceComponentBuilder(SingletonComponentImpl singletonComponent) {
            this.singletonComponent = singletonComponent;
        }


        @Override
        public HiltComponents.ServiceComponent build() {
            // Throws when service was never set, so no ServiceComponentImpl is built without a
            // service.
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceComponentImpl(singletonComponent, service);
        }

        /**
         * Rejects null at once through getClass, before the field changes.
         */
        public ServiceComponentBuilder service(Service service) {
            service.getClass();
            this.service = service;
            return this;
        }
    }

    /**
     * Used once per view model request. Both setters reject null at once and build rejects a
     * missing value, so ViewModelComponentImpl always receives a non-null handle and lifecycle.
     */
    public static final class ViewModelComponentBuilder implements HiltComponents.ViewModelComponent.Builder {
        public SavedStateHandle savedStateHandle;
        public dagger.hilt.android.ViewModelLifecycle viewModelLifecycle;
        public final SingletonComponentImpl singletonComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;

        public ViewModelComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, AppComponentAccess access) {
            this(singletonComponent, activityRetainedComponent);
        }

        public ViewModelComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }



        @Override
        public HiltComponents.ViewModelComponent build() {
            // The two checks run in this order, so a builder missing both values reports the
            // SavedStateHandle first.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, dagger.hilt.android.ViewModelLifecycle.class);
            return new ViewModelComponentImpl(singletonComponent, activityRetainedComponent, savedStateHandle,
                    viewModelLifecycle);
        }

        /**
         * Rejects null through getClass before storing; a later call replaces the stored handle.
         */
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            handle.getClass();
            savedStateHandle = handle;
            return this;
        }

        public ViewModelComponentBuilder viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle viewModelLifecycle) {
            viewModelLifecycle.getClass();
            this.viewModelLifecycle = viewModelLifecycle;
            return this;
        }
    }

    /**
     * Builds view components for an activity; the AppComponentAccess constructor ignores its last
     * argument.
     */
    public static final class ViewComponentBuilder implements HiltComponents.ViewComponent.Builder {
        public View view;
        public final SingletonComponentImpl singletonComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;
        public final ActivityComponentImpl activityComponent;

        public ViewComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent,
                AppComponentAccess access) {
            this(singletonComponent, activityRetainedComponent, activityComponent);
        }

        public ViewComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }


        @Override
        public HiltComponents.ViewComponent build() {
            // Throws when view was never set.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, view);
        }

        public ViewComponentBuilder view(View view) {
            view.getClass();
            this.view = view;
            return this;
        }
    }

    /**
     * Builds view components for a fragment; the AppComponentAccess constructor ignores its last
     * argument and delegates.
     */
    public static final class ViewWithFragmentComponentBuilder
            implements HiltComponents.ViewWithFragmentComponent.Builder {
        public View view;
        public final SingletonComponentImpl singletonComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;
        public final ActivityComponentImpl activityComponent;
        public final FragmentComponentImpl fragmentComponent;

        public ViewWithFragmentComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent,
                FragmentComponentImpl fragmentComponent, AppComponentAccess access) {
            this(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent);
        }

        public ViewWithFragmentComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent,
                FragmentComponentImpl fragmentComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
            this.fragmentComponent = fragmentComponent;
        }


        @Override
        public HiltComponents.ViewWithFragmentComponent build() {
            // Throws when view was never set.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentComponentImpl(singletonComponent, activityRetainedComponent, activityComponent,
                    fragmentComponent, view);
        }

        public ViewWithFragmentComponentBuilder view(View view) {
            view.getClass();
            this.view = view;
            return this;
        }
    }

    /**
     * Builds fragment components under one activity; the AppComponentAccess constructor ignores
     * its last argument and delegates.
     */
    public static final class FragmentComponentBuilder implements HiltComponents.FragmentComponent.Builder {
        public Fragment fragment;
        public final SingletonComponentImpl singletonComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;
        public final ActivityComponentImpl activityComponent;

        public FragmentComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent,
                AppComponentAccess access) {
            this(singletonComponent, activityRetainedComponent, activityComponent);
        }

        public FragmentComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }


        @Override
        public HiltComponents.FragmentComponent build() {
            // Throws when fragment was never set.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(singletonComponent, activityRetainedComponent, activityComponent,
                    fragment);
        }

        public FragmentComponentBuilder fragment(Fragment fragment) {
            fragment.getClass();
            this.fragment = fragment;
            return this;
        }
    }

    /**
     * Builds activity components under one retained component; the AppComponentAccess constructor
     * ignores its last argument and delegates.
     */
    public static final class ActivityComponentBuilder implements HiltComponents.ActivityComponent.Builder {
        public Activity activity;
        public final SingletonComponentImpl singletonComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;

        public ActivityComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent, AppComponentAccess access) {
            this(singletonComponent, activityRetainedComponent);
        }

        public ActivityComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }


        public ActivityComponentBuilder activity(Activity activity) {
            activity.getClass();
            this.activity = activity;
            return this;
        }

        @Override
        public HiltComponents.ActivityComponent build() {
            // Throws when activity was never set; the activity is passed on but the component does
            // not store it.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(singletonComponent, activityRetainedComponent, activity);
        }
    }

    /**
     * Builds retained components for the singleton graph; the AppComponentAccess constructor
     * ignores its last argument and delegates.
     */
    public static final class ActivityRetainedComponentBuilder
            implements HiltComponents.ActivityRetainedComponent.Builder {
        public dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;
        public final SingletonComponentImpl singletonComponent;

        public ActivityRetainedComponentBuilder(SingletonComponentImpl singletonComponent, AppComponentAccess access) {
            this(singletonComponent);
        }

        public ActivityRetainedComponentBuilder(SingletonComponentImpl singletonComponent) {
            this.singletonComponent = singletonComponent;
        }


        @Override
        public HiltComponents.ActivityRetainedComponent build() {
            // Throws when the SavedStateHandleHolder was never set, even though the component
            // built next does not keep it.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, dagger.hilt.android.internal.managers.SavedStateHandleHolder.class);
            return new ActivityRetainedComponentImpl(singletonComponent, savedStateHandleHolder);
        }

        public ActivityRetainedComponentBuilder savedStateHandleHolder(dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder) {
            // Rejects null through getClass before storing the holder.
            savedStateHandleHolder.getClass();
            this.savedStateHandleHolder = savedStateHandleHolder;
            return this;
        }
    }
}
