/*
 * Dagger factory for CallRecordStatusUseCase, which it builds from a call log repository, a
 * contact data facade, voice server tasks and an event bus. The constructor and create only keep
 * the four providers. get resolves each provider and passes the values to newInstance, which calls
 * the use case constructor in the same order. Each get call resolves the providers again and
 * returns a new use case.
 */
package callui;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CallRecordStatusUseCase;

import app.brilemex.EventBus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.contacts.CallLogRepository;
import app.contacts.ContactDataFacade;

import app.tasks.VoiceServerTasks;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CallViewModelFactory implements Factory<CallRecordStatusUseCase> {
    public final Provider<CallLogRepository> callLogRepositoryProvider;
    public final Provider<ContactDataFacade> contactDataFacadeProvider;
    public final Provider<VoiceServerTasks> voiceServerTasksProvider;
    public final Provider<EventBus> eventBusProvider;

    public CallViewModelFactory(Provider<CallLogRepository> callLogRepository, Provider<ContactDataFacade> contactDataFacade, Provider<VoiceServerTasks> voiceServerTasks, Provider<EventBus> eventBus) {
        this.callLogRepositoryProvider = callLogRepository;
        this.contactDataFacadeProvider = contactDataFacade;
        this.voiceServerTasksProvider = voiceServerTasks;
        this.eventBusProvider = eventBus;
    }

    public static CallViewModelFactory create(Provider<CallLogRepository> callLogRepository, Provider<ContactDataFacade> contactDataFacade, Provider<VoiceServerTasks> voiceServerTasks, Provider<EventBus> eventBus) {
        return new CallViewModelFactory(callLogRepository, contactDataFacade, voiceServerTasks, eventBus);
    }

    @Override
    public CallRecordStatusUseCase get() {
        // Arguments are evaluated left to right, so if one provider throws, the providers after it
        // are not read and no use case is built.
        return newInstance(this.callLogRepositoryProvider.get(), this.contactDataFacadeProvider.get(), this.voiceServerTasksProvider.get(), this.eventBusProvider.get());
    }

    /**
     * Used by get, and callable directly with values already at hand; the argument order must
     * match the CallRecordStatusUseCase constructor.
     */
    public static CallRecordStatusUseCase newInstance(CallLogRepository callLogRepository, ContactDataFacade contactDataFacade, VoiceServerTasks voiceServerTasks, EventBus eventBus) {
        return new CallRecordStatusUseCase(callLogRepository, contactDataFacade, voiceServerTasks, eventBus);
    }
}
