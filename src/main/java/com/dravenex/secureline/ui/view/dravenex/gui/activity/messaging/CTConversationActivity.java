/*
 * Opens one conversation. onCreate reads the conversation id from the intent, inflates the chat
 * layout and adds ConversationFragment on a fresh start. A fragment lifecycle callback then hands
 * the fragment the id and any incoming text once the fragment's view exists, and binds the header
 * title to the fragment's view model. As the fragment's ConversationHost, the activity keeps the
 * current conversation id, which gates attachments and picks the profile the header opens, and
 * passes sent text back to the fragment. Injection runs once, through a component manager that is
 * built lazily.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;

import app.chat.messages.ConversationAdapter;
import app.conversation.ConversationActivityInjector;
import app.conversation2.ConversationFragment;
import app.conversation2.ConversationHost;
import app.conversation2.ConversationRecord;
import app.conversation2.ConversationViewModel;
import app.ui.binding.ChatActivityBinding;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.conversation.ConversationProfileActivity;
import com.dravenex.sl2.R;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The conversation screen: hosts ConversationFragment for the conversation named in the intent, under a
 * header with the conversation's name that opens its profile.
 */
public class CTConversationActivity extends BaseActivity implements ConversationHost, GeneratedComponentManagerHolder {

    /**
     * Keys of the extras that createIntent puts. A missing conversation id reads as -1, which
     * fails every check below that needs an id greater than 0.
     */
    public static final String EXTRA_CONVERSATION_ID = "CONVERSATION_ID_EXTRA";
    public static final String EXTRA_CURRENT_MEMBER_ID = "CURRENT_MEMBER_ID_EXTRA";

    /**
     * volatile so the double-checked creation in componentManager() publishes a fully built
     * manager to other threads.
     */
    public volatile ActivityComponentManager componentManager;
    /**
     * Guards inject() so the component's injection runs at most once per instance.
     */
    public boolean injected = false;
    /**
     * -1 means no conversation. onCreate and notifyConversationChanged replace it, and both the
     * header click and isAttachAllowed read it when they run.
     */
    public long conversationId = -1L;

    public CTConversationActivity() {
        // inject runs when the activity's context becomes available; the injected flag stops any
        // later call from injecting again.
        addOnContextAvailableListener(context -> inject());
    }

    public static Intent createIntent(Context context, long conversationId, long currentMemberId) {
        return new Intent(context, CTConversationActivity.class)
                .putExtra(EXTRA_CONVERSATION_ID, conversationId)
                .putExtra(EXTRA_CURRENT_MEMBER_ID, currentMemberId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySavedBackground();
        // A missing extra leaves -1, so nothing is handed to the fragment and attachments stay
        // disallowed.
        conversationId = getIntent().getLongExtra(EXTRA_CONVERSATION_ID, -1L);
        // above the conversation its header: the conversation's name; a tap opens its profile
        ChatActivityBinding chat = ChatActivityBinding.inflate(getLayoutInflater());
        setContentView(chat.getRoot());
        TextView title = chat.headerContainer.findViewById(R.id.titleText);
        // The click reads the field at tap time, so after notifyConversationChanged the profile
        // opened is the newer conversation's.
        chat.headerContainer.setOnClickListener(v -> startActivity(new Intent(this, ConversationProfileActivity.class)
                .putExtra(ConversationProfileActivity.CONVERSATION_ID_EXTRA, this.conversationId)));
        // The fragment's view model exists once its view does; the conversation is handed on then.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // Registered with recursive set to false, so only fragments of the activity's own
            // manager reach this callback, not their child fragments.
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle state) {
                // An id of 0 or less is not handed on, and the fragment is left without a
                // conversation.
                if (f instanceof ConversationRecord && conversationId > 0) {
                    ((ConversationRecord) f).onConversationSelected(conversationId);
                }
                // a text handed in with the conversation (a send-message link's) waits in the empty input
                String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                // The intent is read again on each view creation, so a recreated fragment is
                // offered the same text once more.
                if (f instanceof ConversationRecord && text != null) ((ConversationRecord) f).setDraftIfEmpty(text);
                if (f instanceof ConversationFragment) {
                    // ViewModelProvider(f) gets the view model held in the fragment's own scope.
                    // Observing with the view lifecycle owner ends with the fragment's view, and a
                    // null conversation clears the title.
                    new ViewModelProvider(f).get(ConversationViewModel.class).getConversationLive().observe(f.getViewLifecycleOwner(),
                            bean -> title.setText(bean == null ? "" : ConversationAdapter.title(bean)));
                }
            }
        }, false);
        // After recreation the fragment manager restores the fragment under the same tag, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ConversationFragment.Companion.newInstance(), ConversationFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean isAttachAllowed() {
        // Attachments need a real conversation id; with -1 or 0 they are refused.
        return conversationId > 0;
    }

    @Override
    public void notifyConversationChanged(long conversationId) {
        // Later header taps and attachment checks use this id.
        this.conversationId = conversationId;
    }

    @Override
    public void resetHostState() {
    }

    @Override
    public void sendTextMessage(@Nullable String text, long conversationId, boolean urgent) {
        // The text goes through the fragment found by its tag, so it reaches that fragment's
        // conversation. A null text or a missing fragment sends nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConversationFragment.TAG);
        if (text != null && fragment instanceof ConversationRecord) {
            ((ConversationRecord) fragment).sendMessageText(text);
        }
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((ConversationActivityInjector) generatedComponent()).injectCTConversationActivity(this);
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The first check skips the lock once the manager exists. The second, inside the lock,
        // stops two threads from each building one.
        if (componentManager == null) {
            synchronized (this) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that view models requested from this activity come from the
        // injection graph.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
