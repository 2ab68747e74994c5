/*
 * Declares the Dagger component tree behind Hilt. ApplicationComponent is the root, with
 * ActivityRetainedComponent and ServiceComponent beneath it. ActivityComponent and
 * ViewModelComponent sit under the retained component, FragmentComponent and ViewComponent under
 * the activity, and ViewWithFragmentComponent under the fragment. Each parent-child link is a
 * small module: its subcomponents attribute names the child, and its @Binds method exposes the
 * child's Builder as the matching Hilt builder interface. That lets Hilt's component managers ask
 * a parent for a child builder through the entry point the parent implements. Each component also
 * implements the injector interfaces of the classes it serves. A caller casts the component to one
 * of them and calls its inject method, as InjectableExtensionBase does with AppExtensionInjector.
 */
package app.di2;

import app.admins.di.AdminsHiltModule;
import app.admins.di.EditAdminsActivityInjector;

import callui.IncomingCallInjector;
import callui.OutgoingCallInjector;
import app.incomingcall.ViewModelModule;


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

import app.di3.WorkerServices;

import app.mbn.AddNumberToMbnActivityInjector;

import app.messaging.ListMessagingTemplatesInjector;
import app.messaging.ListMessagingTemplatesViewModelModules;
import app.messaging.TemplateListRepositoryBindings;

import app.modules.BarcodeBindings;
import app.di3.SharedServices;
import app.di3.ViewModelScopedModule;
import app.di3.ServiceProviders;

import app.mynumbers.MyNumbersComponent;
import app.mynumbers.MyNumbersHiltModules;

import app.profile.di.ProfileHiltModule;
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
     * FragmentComponent is the only component that lists this module, so a
     * ViewWithFragmentComponent can only be built beneath a fragment. The views it serves can
     * therefore see fragment-scoped bindings as well as everything above the fragment.
     */
    @dagger.Module(subcomponents = ViewWithFragmentComponent.class)
    @dagger.hilt.migration.DisableInstallInCheck
    public interface ViewWithFragmentSubcomponentModule {
        /**
         * Maps the Dagger builder onto Hilt's builder type. ViewComponentManager reaches this
         * binding through the ViewWithFragmentComponentBuilderEntryPoint that FragmentComponent
         * implements, which is the only way into this component.
         */
        @dagger.Binds
        dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder bindViewWithFragmentComponentBuilder(ViewWithFragmentComponent.Builder builder);
    }

    /**
     * Has no modules and no injector interfaces of its own, so it provides only what its ancestors
     * bind plus constructor-injected types tagged ViewScoped. Those are cached once per built
     * instance of this component.
     */
    @dagger.Subcomponent
    @dagger.hilt.android.scopes.ViewScoped
    public abstract static class ViewWithFragmentComponent implements dagger.hilt.android.components.ViewWithFragmentComponent, dagger.hilt.internal.GeneratedComponent {
        /**
         * The empty body is enough: every builder method comes from the Hilt builder interface,
         * and Dagger supplies the implementation for this subcomponent.
         */
        @dagger.Subcomponent.Builder
        public interface Builder extends dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
        }
    }

    /**
     * Listed in ActivityComponent's modules, which makes FragmentComponent a child of
     * ActivityComponent.
     */
    @dagger.Module(subcomponents = FragmentComponent.class)
    @dagger.hilt.migration.DisableInstallInCheck
    public interface FragmentSubcomponentModule {
        /**
         * ActivityComponent implements FragmentComponentBuilderEntryPoint.
         * FragmentComponentManager uses that to get this builder from an activity's component, so
         * each fragment's component is built on top of its host activity's component.
         */
        @dagger.Binds
        dagger.hilt.android.internal.builders.FragmentComponentBuilder bindFragmentComponentBuilder(FragmentComponent.Builder builder);
    }

    /**
     * Including ViewWithFragmentSubcomponentModule makes ViewWithFragmentComponent a child of this component; moving
     * that module moves the view-with-fragment builder with it. The fragment-level injectors such as the
     * search, verification and template ones are implemented here.
     */
    @dagger.Subcomponent(modules = ViewWithFragmentSubcomponentModule.class)
    @dagger.hilt.android.scopes.FragmentScoped
    public abstract static class FragmentComponent implements VCardDataSelectorInjector, HiltInjector,
            MessagingTemplateDetailsInjector, ListMessagingTemplatesInjector, SearchAggregatedInjector,
            SearchContactsInjector, SearchConversationsInjector, SearchMessagesInjector,
            AddNumberToMbnFragmentInjector, CallVerificationInjector, SMSVerificationInjector, dagger.hilt.android.components.FragmentComponent,
            dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
        /**
         * For example, a search fragment's component sits on the path ApplicationComponent,
         * ActivityRetainedComponent, ActivityComponent, FragmentComponent. Its injector can reach
         * singleton, retained, activity and fragment bindings. It cannot reach ViewModelComponent
         * bindings, which are on a sibling branch.
         */
        @dagger.Subcomponent.Builder
        public interface Builder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        }
    }

    /**
     * Also listed in ActivityComponent's modules, next to the fragment builder.
     */
    @dagger.Module(subcomponents = ViewComponent.class)
    @dagger.hilt.migration.DisableInstallInCheck
    public interface ViewSubcomponentModule {
        /**
         * ActivityComponent implements ViewComponentBuilderEntryPoint, which is how this builder
         * is reached. A component built from it sits directly under the activity, so it has no
         * fragment-scoped bindings, unlike ViewWithFragmentComponent.
         */
        @dagger.Binds
        dagger.hilt.android.internal.builders.ViewComponentBuilder bindViewComponentBuilder(ViewComponent.Builder builder);
    }

    /**
     * Shares the ViewScoped annotation with ViewWithFragmentComponent, but the two are separate
     * components with separate parents. A ViewScoped binding is cached per instance of whichever
     * one built it.
     */
    @dagger.Subcomponent
    @dagger.hilt.android.scopes.ViewScoped
    public abstract static class ViewComponent implements dagger.hilt.android.components.ViewComponent, dagger.hilt.internal.GeneratedComponent {
        @dagger.Subcomponent.Builder
        public interface Builder extends dagger.hilt.android.internal.builders.ViewComponentBuilder {
        }
    }

    /**
     * ActivityRetainedComponent lists this module, so view models are built from the retained
     * component and see its KeyModules and SavedStateHandle module. ActivityComponent is a
     * sibling, so activity-scoped bindings are out of reach for view models.
     */
    @dagger.Module(subcomponents = ViewModelComponent.class)
    @dagger.hilt.migration.DisableInstallInCheck
    public interface ViewModelSubcomponentModule {
        /**
         * The retained component exposes this builder to Hilt's view model factory. Each built
         * ViewModelComponent then serves one view model's dependencies.
         */
        @dagger.Binds
        dagger.hilt.android.internal.builders.ViewModelComponentBuilder bindViewModelComponentBuilder(ViewModelComponent.Builder builder);
    }

    /**
     * Holds every screen's BindsModule together with the two template repository bindings and
     * ViewModelScopedModule. The KeyModule of the same screen sits in ActivityRetainedComponent,
     * so add or remove both together.
     */
    @dagger.Subcomponent(modules = {AddNumberToMbnViewModelModules.BindsModule.class, ContactModuleHolder.BindsModule.class,
            CallVerificationViewModelModules.BindsModule.class, CallViaSimViewModelModules.BindsModule.class,
            ConferenceCallProfileViewModelModules.BindsModule.class, LifecycleModule.BindsModule.class,
            AdminsHiltModule.BindsModule.class, ForwardCallViewModelModules.BindsModule.class,
            dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule.class, ViewModelModule.BindsModule.class,
            TemplateListRepositoryBindings.class, ListMessagingTemplatesViewModelModules.BindsModule.class,
            TemplateDetailsRepositoryBindings.class, MessagingTemplateDetailsViewModelModules.BindsModule.class,
            MyNumbersHiltModules.BindsModule.class, ProfileHiltModule.BindsModule.class,
            NewMessageModule.BindsModule.class, app.call.event.ViewModelModule.BindsModule.class,
            PersonProfileViewModelModules.BindsModule.class, QRCodeProfileViewModelModules.BindsModule.class,
            ReportProblemHiltModule.BindsModule.class, ViewModelScopedModule.class,
            SMSVerificationViewModelModules.BindsModule.class, SearchAggregatedViewModelModules.BindsModule.class,
            SearchContactsViewModelModules.BindsModule.class, SearchConversationsViewModelModules.BindsModule.class,
            SearchMessagesViewModelModules.BindsModule.class, SearchViewModelModules.BindsModule.class,
            VCardDataSelectorViewModelModules.BindsModule.class, VoiceMailListModule.BindsModule.class,
            VoiceMailRecordPlayerViewModelModules.BindsModule.class})
    @dagger.hilt.android.scopes.ViewModelScoped
    public abstract static class ViewModelComponent implements dagger.hilt.android.components.ViewModelComponent,
            dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
        // The component implements ViewModelFactoriesEntryPoint, the hook HiltViewModelFactory
        // uses to read view model bindings from it. If a key is bound both by one of these modules
        // and by a module in an ancestor, Dagger's duplicate-binding check fails, so a binding
        // belongs in only one of the two levels.
        @dagger.Subcomponent.Builder
        public interface Builder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        }
    }

    /**
     * Only ApplicationComponent lists this module, making the retained component a direct child of
     * the singleton root. ApplicationComponent also implements the matching builder entry point
     * that the retained component manager reads.
     */
    @dagger.Module(subcomponents = ActivityRetainedComponent.class)
    @dagger.hilt.migration.DisableInstallInCheck
    public interface ActivityRetainedSubcomponentModule {
        /**
         * Binding is what ActivityRetainedComponentManager receives when it asks the root for a
         * builder. ActivityRetainedScoped bindings are then cached per retained instance.
         */
        @dagger.Binds
        dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder bindActivityRetainedComponentBuilder(ActivityRetainedComponent.Builder builder);
    }

    /**
     * Carries each screen's KeyModule plus ActivitySubcomponentModule and
     * ViewModelSubcomponentModule. Those two make ActivityComponent and ViewModelComponent its
     * children.
     */
    @dagger.Subcomponent(modules = {AddNumberToMbnViewModelModules.KeyModule.class, ContactModuleHolder.KeyModule.class,
            ActivitySubcomponentModule.class, ViewModelSubcomponentModule.class,
            CallVerificationViewModelModules.KeyModule.class, CallViaSimViewModelModules.KeyModule.class,
            ConferenceCallProfileViewModelModules.KeyModule.class, LifecycleModule.KeyModule.class,
            AdminsHiltModule.KeyModule.class, ForwardCallViewModelModules.KeyModule.class, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule.class, ViewModelModule.KeyModule.class,
            ListMessagingTemplatesViewModelModules.KeyModule.class,
            MessagingTemplateDetailsViewModelModules.KeyModule.class, MyNumbersHiltModules.KeyModule.class,
            ProfileHiltModule.KeyModule.class, NewMessageModule.KeyModule.class,
            app.call.event.ViewModelModule.KeyModule.class, PersonProfileViewModelModules.KeyModule.class,
            QRCodeProfileViewModelModules.KeyModule.class, ReportProblemHiltModule.KeyModule.class,
            SMSVerificationViewModelModules.KeyModule.class, SearchAggregatedViewModelModules.KeyModule.class,
            SearchContactsViewModelModules.KeyModule.class, SearchConversationsViewModelModules.KeyModule.class,
            SearchMessagesViewModelModules.KeyModule.class, SearchViewModelModules.KeyModule.class,
            VCardDataSelectorViewModelModules.KeyModule.class, VoiceMailListModule.KeyModule.class,
            VoiceMailRecordPlayerViewModelModules.KeyModule.class})
    @dagger.hilt.android.scopes.ActivityRetainedScoped
    public abstract static class ActivityRetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
        // The component also implements ActivityComponentBuilderEntryPoint, so
        // ActivityComponentManager asks a retained instance for the activity builder. Several
        // ActivityComponent instances can therefore be built over one retained component, and they
        // share its retained-scoped objects.
        @dagger.Subcomponent.Builder
        public interface Builder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        }
    }

    /**
     * Attached directly under ApplicationComponent, not under ViewModelComponent.
     */
    @dagger.Module(subcomponents = ServiceComponent.class)
    @dagger.hilt.migration.DisableInstallInCheck
    public interface ServiceSubcomponentModule {
        /**
         * ApplicationComponent implements ServiceComponentBuilderEntryPoint, which is how
         * ServiceComponentManager reaches this binding. Services therefore see singleton bindings
         * but nothing from the activity branch.
         */
        @dagger.Binds
        dagger.hilt.android.internal.builders.ServiceComponentBuilder bindServiceComponentBuilder(ServiceComponent.Builder builder);
    }

    /**
     * Has no modules and implements no injector interfaces. Everything it provides comes from
     * ApplicationComponent or from constructor-injected types tagged ServiceScoped, cached per
     * built instance.
     */
    @dagger.Subcomponent
    @dagger.hilt.android.scopes.ServiceScoped
    public abstract static class ServiceComponent implements dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {
        /**
         * As with the other builders, the Hilt interface supplies every method, and this interface
         * only ties it to ServiceComponent.
         */
        @dagger.Subcomponent.Builder
        public interface Builder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
        }
    }

    /**
     * Root of the tree. Its modules attach ActivityRetainedComponent and ServiceComponent
     * and supply app-wide bindings such as WorkerServices and AppModule. Implementing
     * AppExtensionInjector lets the extension be injected from here.
     */
    @dagger.Component(modules = {dagger.hilt.android.internal.modules.ApplicationContextModule.class, ActivityRetainedSubcomponentModule.class, ServiceSubcomponentModule.class, WorkerServices.class, AppModule.class, SharedServices.class, dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class, ShimBindings.class, ServiceProviders.class, BarcodeBindings.class})
    @javax.inject.Singleton
    public abstract static class ApplicationComponent implements AppExtensionInjector, dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint, dagger.hilt.components.SingletonComponent, dagger.hilt.internal.GeneratedComponent {
    }

    /**
     * Parent of FragmentComponent and ViewComponent through the two modules listed. The
     * activity-level injectors, such as IncomingCallInjector, are implemented here rather than in
     * FragmentComponent.
     */
    @dagger.Subcomponent(modules = {FragmentSubcomponentModule.class, ViewSubcomponentModule.class, dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule.class,
            dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule.class})
    @dagger.hilt.android.scopes.ActivityScoped
    public abstract static class ActivityComponent implements IncomingCallInjector, OutgoingCallInjector,
            ConferenceCallProfileInjector, VoiceMailListComponent, VoiceMailRecordPlayerInjector,
            QRCodeProfileInjector, ContactActivityComponent, ConversationActivityInjector,
            EditAdminsActivityInjector, NewMessageActivityComponent, SearchActivityInjector,
            AddNumberToMbnActivityInjector, MessagingTemplatesInjector, MyNumbersComponent,
            ReportProblemActivityComponent, ForwardCallInjector, ProfileActivityInjector, PersonProfileInjector,
            CallViaSimInjector, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
            dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
        // Built from ActivityRetainedComponent through ActivitySubcomponentModule. ActivityScoped
        // bindings are cached per built instance, so two activity objects with separate components
        // get separate copies.
        @dagger.Subcomponent.Builder
        public interface Builder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        }
    }

    /**
     * Referenced only from ActivityRetainedComponent, so ActivityComponent exists only beneath
     * it.
     */
    @dagger.Module(subcomponents = ActivityComponent.class)
    @dagger.hilt.migration.DisableInstallInCheck
    public interface ActivitySubcomponentModule {
        /**
         * ActivityRetainedComponent implements ActivityComponentBuilderEntryPoint, which exposes
         * this binding to ActivityComponentManager. Moving this module to another component would
         * move ActivityComponent and everything below it.
         */
        @dagger.Binds
        dagger.hilt.android.internal.builders.ActivityComponentBuilder bindActivityComponentBuilder(ActivityComponent.Builder builder);
    }
}
