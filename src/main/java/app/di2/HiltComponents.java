package app.di2;

import app.admins.di.AdminsHiltModule;
import app.admins.di.EditAdminsActivityInjector;

import callui.IncomingCallInjector;
import callui.OutgoingCallInjector;
import app.call.incoming.IncomingCallViewModelModules;
import app.call.outgoing.OutgoingCallViewModelModules;

import app.callviasim.CallViaSimInjector;
import app.callviasim.CallViaSimViewModelModules;

import app.conference.profile.ConferenceCallProfileInjector;
import app.conference.profile.ConferenceCallProfileViewModelModules;

import app.contact3.ContactActivityComponent;
import app.contact3.ContactModuleHolder;

import app.contacts.AppModule;

import app.conversation.ConversationActivityInjector;

import app.conversation2.HiltInjector;
import app.conversation2.LifecycleModule;

import app.di.NewMessageActivityComponent;
import app.di.NewMessageModule;

import app.forwarding.ForwardCallInjector;
import app.forwarding.ForwardCallViewModelModules;

import app.manager.ManagerBindings;

import app.mbn.AddNumberToMbnActivityInjector;

import app.messaging.ListMessagingTemplatesInjector;
import app.messaging.ListMessagingTemplatesViewModelModules;
import app.messaging.TemplateListRepositoryBindings;

import app.modules.BarcodeBindings;
import app.modules.DispatcherBindings;
import app.modules.SmsVerificationBindings;
import app.modules.SystemBindings;

import app.mynumbers.MyNumbersComponent;
import app.mynumbers.MyNumbersHiltModules;

import app.myprofile.MyProfileViewModelModules;
import app.profile.di.ProfileActivityInjector;

import app.personprofile.PersonProfileInjector;
import app.personprofile.PersonProfileViewModelModules;

import app.qrcode.QRCodeProfileInjector;
import app.qrcode.QRCodeProfileViewModelModules;

import app.search.SearchActivityInjector;
import app.search.SearchViewModelModules;
import app.search.aggregated.SearchAggregatedInjector;
import app.search.aggregated.SearchAggregatedViewModelModules;
import app.search.contacts.SearchContactsInjector;
import app.search.contacts.SearchContactsViewModelModules;
import app.search.conversations.SearchConversationsInjector;
import app.search.conversations.SearchConversationsViewModelModules;
import app.search.messages.SearchMessagesInjector;
import app.search.messages.SearchMessagesViewModelModules;

import app.shim.ShimBindings;

import app.templates.MessagingTemplatesInjector;
import app.templates.details.MessagingTemplateDetailsInjector;
import app.templates.details.MessagingTemplateDetailsViewModelModules;
import app.templates.details.TemplateDetailsRepositoryBindings;

import app.verification.AddNumberToMbnFragmentInjector;
import app.verification.AddNumberToMbnViewModelModules;
import app.verification.CallVerificationInjector;
import app.verification.CallVerificationViewModelModules;
import app.verification.SMSVerificationInjector;
import app.verification.SMSVerificationViewModelModules;

import messaging.VCardDataSelectorInjector;
import messaging.VCardDataSelectorViewModelModules;

import reportproblem.ReportProblemActivityComponent;
import reportproblem.ReportProblemHiltModule;

import voicemail.VoiceMailListComponent;
import voicemail.VoiceMailListModule;
import voicemail.player.VoiceMailRecordPlayerInjector;
import voicemail.player.VoiceMailRecordPlayerViewModelModules;

/**
 * Component hierarchy of the application's dependency graph, with the modules that bind each
 * subcomponent's builder into its parent.
 */
public final class HiltComponents {

    /**
     * Each SubcomponentModule names one child component and binds that child's nested builder to
     * the broader builder type it extends. Parents then depend on the broader type rather than the
     * nested interface.
     */
    @o00.h_2(subcomponents = ServiceComponent.class)
    @q10.b_2
    public interface ServiceSubcomponentModule {
        @o00.a_2
        v00.g_2 bindServiceComponentBuilder(ServiceComponent.ServiceComponentBuilder serviceComponentBuilder);
    }

    /**
     * Lists no modules, so everything it exposes must come from the components above it.
     */
    @o00.k_2
    @e10.f_2
    public abstract static class ServiceComponent implements s00.g_2, h10.b_2 {
        @o00.k_2.a_2
        public interface ServiceComponentBuilder extends v00.g_2 {
        }
    }

    /**
     * Listed in SingletonComponent's modules, which makes ActivityComponent a child of
     * SingletonComponent.
     */
    @o00.h_2(subcomponents = ActivityComponent.class)
    @q10.b_2
    public interface ActivitySubcomponentModule {
        @o00.a_2
        v00.c_2 bindActivityComponentBuilder(ActivityComponent.ActivityComponentBuilder activityComponentBuilder);
    }

    /**
     * Including ServiceSubcomponentModule makes ServiceComponent a child of this component; moving
     * that module moves the service builder with it. The fragment-level injectors such as the
     * search, verification and template ones are implemented here.
     */
    @o00.k_2(modules = ServiceSubcomponentModule.class)
    @e10.c_2
    public abstract static class ActivityComponent implements VCardDataSelectorInjector, HiltInjector,
            MessagingTemplateDetailsInjector, ListMessagingTemplatesInjector, SearchAggregatedInjector,
            SearchContactsInjector, SearchConversationsInjector, SearchMessagesInjector,
            AddNumberToMbnFragmentInjector, CallVerificationInjector, SMSVerificationInjector, s00.c_2,
            dagger.hilt.android.internal.lifecycle.a_2.c_2, y00.p_2.c_2, h10.b_2 {
        @o00.k_2.a_2
        public interface ActivityComponentBuilder extends v00.c_2 {
        }
    }

    /**
     * Also listed in SingletonComponent's modules, next to the activity builder.
     */
    @o00.h_2(subcomponents = ViewComponent.class)
    @q10.b_2
    public interface ViewSubcomponentModule {
        @o00.a_2
        v00.e_2 bindViewComponentBuilder(ViewComponent.ViewComponentBuilder viewComponentBuilder);
    }

    @o00.k_2
    @e10.f_2
    public abstract static class ViewComponent implements s00.e_2, h10.b_2 {
        @o00.k_2.a_2
        public interface ViewComponentBuilder extends v00.e_2 {
        }
    }

    /**
     * Attached only through ActivityRetainedComponent's module list.
     */
    @o00.h_2(subcomponents = FragmentComponent.class)
    @q10.b_2
    public interface FragmentSubcomponentModule {
        @o00.a_2
        v00.f_2 bindFragmentComponentBuilder(FragmentComponent.FragmentComponentBuilder builder);
    }

    /**
     * Holds every screen's BindsModule together with the two template repository bindings and
     * SmsVerificationBindings. The KeyModule of the same screen sits in ActivityRetainedComponent,
     * so add or remove both together.
     */
    @o00.k_2(modules = {AddNumberToMbnViewModelModules.BindsModule.class, ContactModuleHolder.BindsModule.class,
            CallVerificationViewModelModules.BindsModule.class, CallViaSimViewModelModules.BindsModule.class,
            ConferenceCallProfileViewModelModules.BindsModule.class, LifecycleModule.BindsModule.class,
            AdminsHiltModule.BindsModule.class, ForwardCallViewModelModules.BindsModule.class,
            dagger.hilt.android.internal.lifecycle.i_2.class, IncomingCallViewModelModules.BindsModule.class,
            TemplateListRepositoryBindings.class, ListMessagingTemplatesViewModelModules.BindsModule.class,
            TemplateDetailsRepositoryBindings.class, MessagingTemplateDetailsViewModelModules.BindsModule.class,
            MyNumbersHiltModules.BindsModule.class, MyProfileViewModelModules.BindsModule.class,
            NewMessageModule.BindsModule.class, OutgoingCallViewModelModules.BindsModule.class,
            PersonProfileViewModelModules.BindsModule.class, QRCodeProfileViewModelModules.BindsModule.class,
            ReportProblemHiltModule.BindsModule.class, SmsVerificationBindings.class,
            SMSVerificationViewModelModules.BindsModule.class, SearchAggregatedViewModelModules.BindsModule.class,
            SearchContactsViewModelModules.BindsModule.class, SearchConversationsViewModelModules.BindsModule.class,
            SearchMessagesViewModelModules.BindsModule.class, SearchViewModelModules.BindsModule.class,
            VCardDataSelectorViewModelModules.BindsModule.class, VoiceMailListModule.BindsModule.class,
            VoiceMailRecordPlayerViewModelModules.BindsModule.class})
    @e10.e_2
    public abstract static class FragmentComponent implements s00.f_2,
            dagger.hilt.android.internal.lifecycle.d_2.d_3, h10.b_2 {
        @o00.k_2.a_2
        public interface FragmentComponentBuilder extends v00.f_2 {
        }
    }

    /**
     * Listed in ApplicationComponent's modules; this is the only link from the root to
     * ActivityRetainedComponent.
     */
    @o00.h_2(subcomponents = ActivityRetainedComponent.class)
    @q10.b_2
    public interface ActivityRetainedSubcomponentModule {
        @o00.a_2
        v00.b_2 bindActivityRetainedComponentBuilder(ActivityRetainedComponent.ActivityRetainedComponentBuilder activityRetainedComponentBuilder);
    }

    /**
     * Carries each screen's KeyModule plus SingletonSubcomponentModule and
     * FragmentSubcomponentModule. Those two make SingletonComponent and FragmentComponent its
     * children.
     */
    @o00.k_2(modules = {AddNumberToMbnViewModelModules.KeyModule.class, ContactModuleHolder.KeyModule.class,
            SingletonSubcomponentModule.class, FragmentSubcomponentModule.class,
            CallVerificationViewModelModules.KeyModule.class, CallViaSimViewModelModules.KeyModule.class,
            ConferenceCallProfileViewModelModules.KeyModule.class, LifecycleModule.KeyModule.class,
            AdminsHiltModule.KeyModule.class, ForwardCallViewModelModules.KeyModule.class, y00.l_2.class,
            y00.m_2.class, IncomingCallViewModelModules.KeyModule.class,
            ListMessagingTemplatesViewModelModules.KeyModule.class,
            MessagingTemplateDetailsViewModelModules.KeyModule.class, MyNumbersHiltModules.KeyModule.class,
            MyProfileViewModelModules.KeyModule.class, NewMessageModule.KeyModule.class,
            OutgoingCallViewModelModules.KeyModule.class, PersonProfileViewModelModules.KeyModule.class,
            QRCodeProfileViewModelModules.KeyModule.class, ReportProblemHiltModule.KeyModule.class,
            SMSVerificationViewModelModules.KeyModule.class, SearchAggregatedViewModelModules.KeyModule.class,
            SearchContactsViewModelModules.KeyModule.class, SearchConversationsViewModelModules.KeyModule.class,
            SearchMessagesViewModelModules.KeyModule.class, SearchViewModelModules.KeyModule.class,
            VCardDataSelectorViewModelModules.KeyModule.class, VoiceMailListModule.KeyModule.class,
            VoiceMailRecordPlayerViewModelModules.KeyModule.class})
    @e10.a_2
    public abstract static class ActivityRetainedComponent implements s00.b_2, y00.a_2.a_3, y00.k_2, h10.b_2 {
        @o00.k_2.a_2
        public interface ActivityRetainedComponentBuilder extends v00.b_2 {
        }
    }

    /**
     * Attached directly under ApplicationComponent, not under FragmentComponent.
     */
    @o00.h_2(subcomponents = ViewWithFragmentComponent.class)
    @q10.b_2
    public interface ViewWithFragmentSubcomponentModule {
        @o00.a_2
        v00.d_2 bindViewWithFragmentComponentBuilder(ViewWithFragmentComponent.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder);
    }

    @o00.k_2
    @e10.d_2
    public abstract static class ViewWithFragmentComponent implements s00.d_2, h10.b_2 {
        @o00.k_2.a_2
        public interface ViewWithFragmentComponentBuilder extends v00.d_2 {
        }
    }

    /**
     * Root of the tree. Its modules attach ActivityRetainedComponent and ViewWithFragmentComponent
     * and supply app-wide bindings such as ManagerBindings and AppModule. Implementing
     * AppExtensionInjector lets the extension be injected from here.
     */
    @o00.d_2(modules = {a10.c_2.class, ActivityRetainedSubcomponentModule.class, ViewWithFragmentSubcomponentModule.class, ManagerBindings.class, AppModule.class, DispatcherBindings.class, t00.b_2.class, ShimBindings.class, SystemBindings.class, BarcodeBindings.class})
    @d20.f_2
    @z10.f_2
    public abstract static class ApplicationComponent implements AppExtensionInjector, t00.a_2.b_2, y00.j_2, y00.o_2.a_2, g10.a_2, h10.b_2 {
    }

    /**
     * Parent of ActivityComponent and ViewComponent through the two modules listed. The
     * activity-level injectors, such as IncomingCallInjector, are implemented here rather than in
     * ActivityComponent.
     */
    @o00.k_2(modules = {ActivitySubcomponentModule.class, ViewSubcomponentModule.class, a10.f_2.class,
            dagger.hilt.android.internal.lifecycle.g_2.class})
    @e10.b_2
    public abstract static class SingletonComponent implements IncomingCallInjector, OutgoingCallInjector,
            ConferenceCallProfileInjector, VoiceMailListComponent, VoiceMailRecordPlayerInjector,
            QRCodeProfileInjector, ContactActivityComponent, ConversationActivityInjector,
            EditAdminsActivityInjector, NewMessageActivityComponent, SearchActivityInjector,
            AddNumberToMbnActivityInjector, MessagingTemplatesInjector, MyNumbersComponent,
            ReportProblemActivityComponent, ForwardCallInjector, ProfileActivityInjector, PersonProfileInjector,
            CallViaSimInjector, s00.a_2, dagger.hilt.android.internal.lifecycle.a_2.a_3,
            dagger.hilt.android.internal.lifecycle.h_2, y00.i_2.a_2, y00.p_2.b_2, h10.b_2 {
        @o00.k_2.a_2
        public interface SingletonComponentBuilder extends v00.a_2 {
        }
    }

    /**
     * Referenced only from ActivityRetainedComponent, so SingletonComponent exists only beneath
     * it.
     */
    @o00.h_2(subcomponents = SingletonComponent.class)
    @q10.b_2
    public interface SingletonSubcomponentModule {
        @o00.a_2
        v00.a_2 bindSingletonComponentBuilder(SingletonComponent.SingletonComponentBuilder singletonComponentBuilder);
    }
}
