/*
 * Builds a bare RecyclerView in code and fills it through ConversationAdapter with what
 * ConversationGateway returns for the member id read from AppPreferences. The lifecycle drives the
 * flow. onCreate starts a server sync only on a fresh creation. onResume subscribes to every
 * EventBus name in REFRESH_EVENTS and reloads, and onPause unsubscribes. Each event that arrives
 * while resumed triggers another reload. The member id captured in onCreateView is shared by the
 * adapter, the reload and the intent that opens a conversation.
 */
package messaging;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTConversationActivity;
import com.dravenex.sl2.CTAppExtension;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;
import app.chat.messages.ConversationAdapter;
import app.chat.model.ConversationBean;
import app.contacts.ConversationGateway;
import app.sync.SyncManager;
import util.AppPreferences;

/**
 * The inbox: the signed-in member's conversations, newest first, from the local store. A tap
 * opens the conversation. The list is read again when the screen shows and whenever the server's
 * conversation list or a conversation changed.
 */
public class ConversationsFragment extends Fragment implements ConversationAdapter.ConversationListener, UiEventListener {

    /**
     * onResume and onPause iterate this same array to add and remove listeners, so a name added
     * here is both subscribed and released, and its event then causes a reload.
     */
    static final String[] REFRESH_EVENTS = {"EVENT_CONVERSATION_LIST_RECEIVED", "EVENT_CONVERSATION_CREATED",
            "EVENT_CONVERSATION_REMOVED", "EVENT_CONVERSATION_DETAILS_UPDATED", "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER"};

    /**
     * Null until onCreateView runs; the reload callback checks it, so a result with no adapter to
     * receive it is dropped.
     */
    @Nullable
    ConversationAdapter adapter;
    /**
     * Read in onCreateView, which the fragment lifecycle runs before onResume, so the first reload
     * and any tap use that value.
     */
    long memberId;

    /**
     * True only for Activity.RESULT_OK; RESULT_CANCELED or any custom code gives false.
     */
    public static boolean isResultOk(int resultCode) {
        return resultCode == Activity.RESULT_OK;
    }

    /** Asks the server for the signed-in member's conversations. */
    public static void startSync() {
        // Reads the member id from the application context rather than a fragment field, so it
        // needs no view and can run from onCreate.
        SyncManager.getInstance().syncConversationList(AppPreferences.getLegacyLong(CTAppExtension.getAppContext()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated, for example after rotation, so
        // no second sync is asked for.
        if (savedInstanceState == null) startSync();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        memberId = AppPreferences.getLegacyLong(context);
        RecyclerView list = new RecyclerView(context);
        // Giving the list an id lets the framework save and restore its view state, such as the
        // scroll position.
        list.setId(android.R.id.list);
        list.setClickable(true);
        list.setLayoutManager(new LinearLayoutManager(context));
        android.util.TypedValue background = new android.util.TypedValue();
        // resolveAttribute returns false when the theme has no colorBackground, and the list then
        // keeps its default background.
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true)) {
            list.setBackgroundColor(background.data);
        }
        adapter = new ConversationAdapter(context, this, memberId);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing on every resume and reloading straight after picks up changes whose events
        // were missed while paused.
        for (String event : REFRESH_EVENTS) EventBus.getInstance().addUiEventListener(event, this);
        reload();
    }

    @Override
    public void onPause() {
        // Removes exactly the listeners onResume added, so no reload is started for a paused
        // fragment.
        for (String event : REFRESH_EVENTS) EventBus.getInstance().removeUiEventListener(event, this);
        super.onPause();
    }

    void reload() {
        // The fetch is asynchronous; the callback replaces the adapter's whole list, and a null
        // result leaves the list already shown.
        ConversationGateway.getInstance().fetchMessagesAsync(memberId, conversations -> {
            if (adapter != null && conversations != null) adapter.setConversations(conversations);
        });
    }

    @Override
    public void onUiEvent(String eventName, Object data) {
        // The event name and payload are ignored; every subscribed event leads to a full reload.
        reload();
    }

    @Override
    public void onConversationTapped(ConversationBean bean) {
        // Passes the member id along with the conversation id, so the opened screen belongs to the
        // same member the list was loaded for.
        startActivity(CTConversationActivity.createIntent(requireContext(), bean.getConversationId(), memberId));
    }

    @Override
    public void onConversationSelected(ConversationBean bean) {
        // A selection is handled exactly like a tap.
        onConversationTapped(bean);
    }

    @Override
    public void onConversationAction(int action, @NonNull ConversationAdapter.ConversationClickInfo clickInfo, @Nullable String idAsString) {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onListEmpty() {
    }

    @Override
    public void onConversationUpdated(ConversationBean conversationBean) {
    }
}
