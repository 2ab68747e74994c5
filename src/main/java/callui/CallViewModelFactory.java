package callui;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CallRecordStatusUseCase;

import app.brilemex.EventBus;

import u10.e_2;
import u10.h_2;
import u10.t_2;
import u10.w_2;
import u10.x_2;

import app.contacts.CallLogRepository;
import app.contacts.ContactDataFacade;

import app.tasks.VoiceServerTasks;

@e_2
@w_2
@x_2
public final class CallViewModelFactory implements h_2<CallRecordStatusUseCase> {
    public final t_2<CallLogRepository> callLogRepositoryProvider;
    public final t_2<ContactDataFacade> contactDataFacadeProvider;
    public final t_2<VoiceServerTasks> voiceServerTasksProvider;
    public final t_2<EventBus> eventBusProvider;

    /**
     * Argument order is repository, facade, voice tasks, event bus. newInstance and the use-case
     * constructor expect the same order.
     */
    public CallViewModelFactory(t_2<CallLogRepository> callLogRepository, t_2<ContactDataFacade> contactDataFacade, t_2<VoiceServerTasks> voiceServerTasks, t_2<EventBus> eventBus) {
        this.callLogRepositoryProvider = callLogRepository;
        this.contactDataFacadeProvider = contactDataFacade;
        this.voiceServerTasksProvider = voiceServerTasks;
        this.eventBusProvider = eventBus;
    }

    public static CallViewModelFactory create(t_2<CallLogRepository> callLogRepository, t_2<ContactDataFacade> contactDataFacade, t_2<VoiceServerTasks> voiceServerTasks, t_2<EventBus> eventBus) {
        return new CallViewModelFactory(callLogRepository, contactDataFacade, voiceServerTasks, eventBus);
    }

    @Override
    public CallRecordStatusUseCase get() {
        return newInstance(this.callLogRepositoryProvider.get(), this.contactDataFacadeProvider.get(), this.voiceServerTasksProvider.get(), this.eventBusProvider.get());
    }

    public static CallRecordStatusUseCase newInstance(CallLogRepository callLogRepository, ContactDataFacade contactDataFacade, VoiceServerTasks voiceServerTasks, EventBus eventBus) {
        return new CallRecordStatusUseCase(callLogRepository, contactDataFacade, voiceServerTasks, eventBus);
    }
}
