/*
 * Full-screen dialog that sends an AddContactsRequest for one other member on behalf of the
 * signed-in account. The member comes either straight from the arguments (newInstanceForMember)
 * or, for a ConversationBean, from an asynchronous participant lookup whose callback,
 * selectMemberId, overwrites memberId. Submit refuses while memberId is -1. Otherwise it calls
 * ContactsService synchronously and closes unless the result reports no network. Cancel closes at
 * once.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dravenex.sl2.R;

import model.ContactKinds;

import toast.Toaster;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.ConversationBean;
import app.chat.model.Participant2;
import app.contacts.ConversationGateway;
import app.request.AddContactsRequest;
import app.sync.BulkDeleteResult;
import app.tasks.ContactsService;
import app.ui.binding.MemberConversationBinding;

import util.AppPreferences;

import java.util.List;

public class MemberConversationDialog extends BaseFragment {

    public static final String TAG = "x";

    public static final String CONVERSATION_KEY = "conversation_args";
    public static final String MEMBER_ID_KEY = "member_id_args";

    /**
     * Own account id, read in onAttach. It is used as the request owner and to skip oneself among
     * the participants.
     */
    public long accountId = -1;

    /**
     * -1 means no member has been chosen yet; with conversation arguments it stays -1 until
     * selectMemberId runs.
     */
    public long memberId = -1;

    public @Nullable
    MemberConversationBinding binding;

    /**
     * The arguments carry no MEMBER_ID_KEY, so onAttach leaves memberId at -1 until the
     * participant list arrives.
     */
    public static MemberConversationDialog newInstance(ConversationBean conversationBean) {
        MemberConversationDialog dialog = new MemberConversationDialog();
        Bundle args = new Bundle();
        args.putSerializable(CONVERSATION_KEY, conversationBean);
        dialog.setArguments(args);
        return dialog;
    }

    private void onCancelClick(View button) {
        dismissAllowingStateLoss();
    }

    private void bindListeners() {
        if (binding==null) {
            return;
        }
        binding.cancelButton.setOnClickListener(this::onCancelClick);
        binding.submitButton.setOnClickListener(this::onSubmitClick);
    }

    public static MemberConversationDialog newInstanceForMember(long memberId) {
        MemberConversationDialog dialog = new MemberConversationDialog();
        Bundle args = new Bundle();
        // Stored as a boxed Long, which onAttach reads back with getLong, defaulting to -1.
        args.putSerializable(MEMBER_ID_KEY, memberId);
        dialog.setArguments(args);

        return dialog;
    }

    public final void onSubmitClick(View v) {

        // Example: tapping submit before the conversation's participant list has been delivered
        // still finds -1 and shows memberNotFound.
        if (memberId ==-1) {
            Toaster.show(R.string.memberNotFound, Toast.LENGTH_SHORT);
            return;
        }

        AddContactsRequest request = new AddContactsRequest(accountId);

        request.setMemberId3(memberId);
        request.hidden = false;

        ContactsService service = ContactsService.getInstance();

        // The click handler waits here until ContactsService returns a result.
        BulkDeleteResult result = service.getAllContacts(request);

        // Only NO_INTERNET_CONNECTION stops early with a message. Every other result proceeds to
        // dismissAllowingStateLoss().
        if (BulkDeleteResult.NO_INTERNET_CONNECTION.equals(result)) {
            Toaster.show(R.string.noNetworkConnection, Toast.LENGTH_SHORT);
            return;
        }

        dismissAllowingStateLoss();

    }

    /**
     * Same window setup as the other dialogs here, but with MATCH_PARENT on both axes so the
     * dialog fills the screen.
     */
    public void configureWindow() {
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(params);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);
        requireDialog().setCancelable(true);
    }

    @Override
    public void onAttach( @NonNull Context context) {
        super.onAttach(context);
        // Read before the arguments, so isSecureOtherMember can exclude the own account when the
        // async list arrives.
        accountId = AppPreferences.whoAmI(context);
        Bundle arguments = getArguments();
        if (arguments!=null) {
            memberId = arguments.getLong(MEMBER_ID_KEY, -1);
            ConversationBean conversationBean = (ConversationBean) arguments.getSerializable(CONVERSATION_KEY);
            if (conversationBean!=null) {
                // The callback only writes memberId and touches no views, so it does not depend on
                // whether the view exists yet.
                ConversationGateway.getInstance().getConversationDetailsListAsync(conversationBean.getConversationId(),
                        this::selectMemberId);
            }
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        configureWindow();

        binding = MemberConversationBinding.inflate(inflater, container, false);

        bindListeners();

        return binding.getRoot();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Example: with accountId 5, a Secure participant with member id 7 matches and one with id 5
     * does not; a participant of any non-Secure type never matches.
     */
    public final boolean isSecureOtherMember(Participant2 it) {
        return it.getType() == ContactKinds.ContactKind.Secure.ordinal() &&
                it.getMemberId()!=accountId;
    }

    public final void selectMemberId(List<Participant2> list) {

        if (list ==null) {
            return;
        }

        // Takes the first matching participant in list order and ignores any later matches.
        Long memberId = (Long) list.stream()
                .filter(it -> isSecureOtherMember(it))
                .map(new ToIdMapper(0))
                .findFirst().orElse(null);

        // No match sets memberId back to -1, so submit then shows memberNotFound.
        this.memberId = memberId!=null ? memberId : -1;

    }
}
