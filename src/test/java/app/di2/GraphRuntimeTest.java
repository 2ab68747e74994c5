/*
 * Checks, under Robolectric on the Vanilla Ice Cream SDK with CTAppExtension as the application,
 * that the app's dependency graph is wired at run time. It reads the application's string
 * provider, builds two ReportProblemActivity2 instances to compare their injected ctLog, then uses
 * the first activity as owner for a long series of ViewModelProvider lookups. Each lookup asserts
 * the provider returns an instance of exactly the requested class. All lookups share that one
 * activity's view-model store.
 */
package app.di2;

import static org.junit.Assert.*;

import android.os.Build;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import app.base.AppStringProvider;
import app.search.messages.SearchMessagesViewModel;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemActivity2;
import com.dravenex.sl2.CTAppExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Setting application to CTAppExtension makes that class the Robolectric application, which the
 * typed read at the start of the test relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = Build.VERSION_CODES.VANILLA_ICE_CREAM, application = CTAppExtension.class)
public class GraphRuntimeTest {
    /**
     * One method holds every check, so the first failing binding stops the remaining lookups from
     * running.
     */
    @Test
    public void hiltActivityGetsGraphSingletonsAndViewModels() {
        // The generic getter is assigned straight to CTAppExtension; it throws ClassCastException
        // if the configured application is another type.
        CTAppExtension app = ApplicationProvider.getApplicationContext();
        // instanceof is false for null, so this checks both that the field is set and that it
        // holds an AppStringProvider.
        assertTrue(app.stringProvider instanceof AppStringProvider);
        // Each activity is only taken through create(), which is enough here for its fields to be
        // set.
        ReportProblemActivity2 a = Robolectric.buildActivity(ReportProblemActivity2.class).create().get();
        ReportProblemActivity2 b = Robolectric.buildActivity(ReportProblemActivity2.class).create().get();
        assertNotNull(a.ctLog);
        // The same instance in two separate activities shows ctLog is held above activity scope; a
        // per-activity binding would give two objects.
        assertSame(a.ctLog, b.ctLog);
        // ViewModelProvider with the activity as owner uses the activity's default factory and its
        // ViewModelStore, so instances made here are cached for a.
        SearchMessagesViewModel vm = new ViewModelProvider(a).get(SearchMessagesViewModel.class);
        assertNotNull(vm);
        // A second provider on the same owner returns the cached instance, showing the view model
        // is scoped to the store rather than made per request.
        assertSame(vm, new ViewModelProvider(a).get(SearchMessagesViewModel.class));
        // From here each line asks for one view-model class and compares getClass() with it by
        // equality, so a subclass or proxy would fail; a class the factory cannot build makes get
        // throw instead.
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.AddNumberToMbnViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.AddNumberToMbnViewModel.class).getClass());
        assertEquals(app.contact3.StandardContactViewModel.class, new ViewModelProvider(a).get(app.contact3.StandardContactViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.CallVerificationViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.CallVerificationViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling.CallViaSimViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling.CallViaSimViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.call.conference_call_profile.ConferenceCallProfileViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.call.conference_call_profile.ConferenceCallProfileViewModel.class).getClass());
        // These lookups all share a's store, so each class is created at most once for this owner
        // and stays cached for the rest of the test.
        assertEquals(calls.CallsViewModel.class, new ViewModelProvider(a).get(calls.CallsViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel.class).getClass());
        assertEquals(forwardcall.ForwardCallViewModel.class, new ViewModelProvider(a).get(forwardcall.ForwardCallViewModel.class).getClass());
        assertEquals(app.incomingcall.IncomingCallViewModel.class, new ViewModelProvider(a).get(app.incomingcall.IncomingCallViewModel.class).getClass());
        assertEquals(templatelist.ListMessagingTemplatesViewModel.class, new ViewModelProvider(a).get(templatelist.ListMessagingTemplatesViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.details.MessagingTemplateDetailsViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.fragment.messaging_template.details.MessagingTemplateDetailsViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.NewMessageViewModel.class).getClass());
        assertEquals(app.call.event.OutgoingCallViewModel.class, new ViewModelProvider(a).get(app.call.event.OutgoingCallViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile.PersonProfileViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile.PersonProfileViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export.QRCodeProfileViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.SMSVerificationViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.SMSVerificationViewModel.class).getClass());
        assertEquals(searchaggregated.SearchAggregatedViewModel.class, new ViewModelProvider(a).get(searchaggregated.SearchAggregatedViewModel.class).getClass());
        assertEquals(searchcontacts.SearchContactsViewModel.class, new ViewModelProvider(a).get(searchcontacts.SearchContactsViewModel.class).getClass());
        assertEquals(searchconversations.SearchConversationsViewModel.class, new ViewModelProvider(a).get(searchconversations.SearchConversationsViewModel.class).getClass());
        // SearchMessagesViewModel was already requested on this owner, so this lookup returns that
        // cached vm rather than creating a second one.
        assertEquals(app.search.messages.SearchMessagesViewModel.class, new ViewModelProvider(a).get(app.search.messages.SearchMessagesViewModel.class).getClass());
        assertEquals(conversationdetails.ConversationDetailsViewModel.class, new ViewModelProvider(a).get(conversationdetails.ConversationDetailsViewModel.class).getClass());
        assertEquals(messaging.ConversationsViewModel.class, new ViewModelProvider(a).get(messaging.ConversationsViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel.class).getClass());
        assertEquals(com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerViewModel.class, new ViewModelProvider(a).get(com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.player.VoiceMailRecordPlayerViewModel.class).getClass());
        // Prints the injected logger and the first view model to the test output; nothing here is
        // asserted.
        System.out.println("OK " + a.ctLog + " " + vm);
    }
}
