/*
 * Full-screen dialog fragment that implements the ringtone picker view. newInstance packs the tone
 * type, an optional current ringtone and a member count into arguments. onAttach unpacks them into
 * a RingtonePresenterImpl and starts it, and onViewCreated binds views and asks the presenter to
 * load ringtones. List taps go through the adapter listener to the presenter, and the presenter
 * calls back through the view methods to change the adapter or show toasts. OK hands the
 * presenter's selection to a host activity implementing RingtoneSelectionListener and then
 * dismisses.
 */
package ringtone.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe;
import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;
import audio.NotificationPlayer;
import app.ui.ringtone.RingtoneAdapter;

import java.util.List;

import ringtone.picker.RingtoneSelectContracts.RingtonePresenter;
import ringtone.picker.RingtoneSelectContracts.RingtoneSelectView;

@Deprecated
public class RingtoneSelectDialog extends DialogFragment implements RingtoneSelectView {
    /**
     * Host activities implement this to receive the confirmed choice; the dialog checks with
     * instanceof and otherwise skips the call.
     */
    public interface RingtoneSelectionListener {
        void onRingtoneSelected(int toneType, @NonNull Ringtone ringtone);
    }

    /**
     * Argument keys; newInstance and onAttach write the same literal strings, so editing a
     * constant alone does not change the keys actually used.
     */
    public static final String MEMBERS_COUNT_KEY = "members_accounts_count_extra";
    public static final String TAG;
    public static final String TONE_KEY = "tone_extra";
    public static final String TONE_TYPE_KEY = "tone_type_extra";
    public RingtoneAdapter adapter;
    public View addCustomButton;
    public View cancelButton;
    public View okButton;
    public RingtonePresenter presenter;
    public final RingtoneAdapter.SelectionListener ringtoneListener;
    public RecyclerView recyclerView;
    public SecureTextView titleView;

    static {
        // Used only as the log tag in onClick.
        TAG = "f";
    }

    public RingtoneSelectDialog() {
        // Created in the constructor so it exists before setupRecycler hands it to the adapter; it
        // forwards each tapped ringtone to the presenter.
        this.ringtoneListener = new RingtoneAdapter.SelectionListener() {
            @Override
            public void onRingtoneSelected(@NonNull Ringtone ringtone) {
                getPresenter(RingtoneSelectDialog.this).selectRingtone(ringtone);
            }
        };
    }

    private void bindClickListeners() {
        this.okButton.setOnClickListener(view -> this.onClick(view));
        this.cancelButton.setOnClickListener(view -> this.onClick(view));
        this.addCustomButton.setOnClickListener(view -> this.onClick(view));
    }

    /**
     * Must run before bindClickListeners, setupRecycler and the title text, which all dereference
     * these fields.
     */
    private void bindViews(View view) {
        this.titleView = view.findViewById(R.id.title);
        this.recyclerView = view.findViewById(R.id.soundsList);
        this.okButton = view.findViewById(R.id.okBtn);
        this.cancelButton = view.findViewById(R.id.cancelBtn);
        this.addCustomButton = view.findViewById(R.id.addCustomBtn);
    }

    @Override
    public void addSelectedRingtone(@NonNull Ringtone ringtone) {
        this.adapter.addRingtone(ringtone);
    }

    @Override
    public void applyRingtone(@NonNull Ringtone ringtone) {
        this.adapter.selectRingtone(ringtone);
    }

    @Override
    public void clearSelection() {
        this.adapter.clearSelection();
    }

    @Override
    public void dismissDialog() {
        this.dismiss();
    }

    /**
     * Static accessor that the anonymous adapter listener uses to reach the presenter field.
     */
    public static RingtonePresenter getPresenter(RingtoneSelectDialog dialog) {
        return dialog.presenter;
    }

    @Override
    public boolean isAvailable() {
        return this.isAdded();
    }

    @Override
    public void launchIntentForResult(@NonNull Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Example: newInstance(1, null, 3) stores tone type 1 and member count 3 with no tone entry,
     * so onAttach later sees toneType 1, ringtone null and membersCount 3.
     */
    public static RingtoneSelectDialog newInstance(int toneType, @Nullable Ringtone ringtone, int membersCount) {
        RingtoneSelectDialog dialog = new RingtoneSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("tone_type_extra", toneType);
        if(ringtone != null) {
            bundle.putParcelable("tone_extra", ringtone);
        }
        bundle.putInt("members_accounts_count_extra", membersCount);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void onClick(View view) {
        int id = view.getId();
        // OK dismisses in both branches. The host is notified only if it implements
        // RingtoneSelectionListener and the presenter has a selection; a null selection is just
        // logged.
        if(id == R.id.okBtn) {
            Ringtone ringtone = this.presenter.getSelectedRingtone();
            if(this.requireActivity() instanceof RingtoneSelectionListener) {
                if(ringtone != null) {
                    ((RingtoneSelectionListener)this.requireActivity()).onRingtoneSelected(this.presenter.getType(), ringtone);
                }
                else {
                    Logger3.d(RingtoneSelectDialog.TAG, null, "Ringtone is null, just close dialog");
                }
            }
            this.dismissDialog();
            return;
        }
        if(id == R.id.addCustomBtn) {
            this.presenter.onAddCustomRequested();
            return;
        }
        if(id == R.id.cancelBtn) {
            this.dismissDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of intents started through launchIntentForResult arrive here, and the presenter
        // receives the request code it chose.
        this.presenter.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle arguments = this.getArguments();
        // Fallbacks when arguments are missing: tone type 2, no ringtone and, below, member count
        // 0. Bundle.getInt also returns 0 for an absent member-count key.
        int toneType = 2;
        Ringtone ringtone = null;
        if(arguments != null) {
            toneType = arguments.getInt("tone_type_extra", 2);
            if(arguments.containsKey("tone_extra")) {
                ringtone = (Ringtone)arguments.getParcelable("tone_extra");
            }
        }
        int membersCount = arguments == null ? 0 : arguments.getInt("members_accounts_count_extra");
        // The null check keeps one presenter per fragment instance across repeated attaches. start
        // runs at construction time, before onCreateView has produced any view.
        if(this.presenter == null) {
            RingtonePresenterImpl presenterImpl = new RingtonePresenterImpl(this, NotificationPlayer.getInstance(), toneType, ringtone, membersCount);
            this.presenter = presenterImpl;
            presenterImpl.start();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        // Inflated with a null parent, so the root's XML layout params are dropped; setFullScreen
        // sizes the window instead.
        return inflater.inflate(R.layout.select_custom_tones_dialog, null);
    }

    @Override
    public void onDetach() {
        // Stops the presenter if one was built; the field is left set.
        RingtonePresenter presenter = this.presenter;
        if(presenter != null) {
            presenter.stop();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // release runs on every pause, separately from the stop call in onDetach.
        this.presenter.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, after the dialog and its window have been created.
        this.setFullScreen();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.bindViews(view);
        this.bindClickListeners();
        this.setupRecycler();
        // Type 1 selects the ringtone title, and any other value, including the default 2, selects
        // the message-tone title. loadRingtones comes last, after setupRecycler has created the
        // adapter that showRingtoneList writes to.
        this.titleView.setText(this.getString((this.presenter.getType() == 1 ? R.string.ringtone : R.string.messageTone)));
        this.presenter.loadRingtones();
    }

    @Override
    public void scrollToLastSound() {
        // Targets index itemCount - 1; for example, five items scroll to position 4.
        this.recyclerView.smoothScrollToPosition(this.adapter.getItemCount() - 1);
    }

    // Stretches the dialog window to fill the screen.
    private void setFullScreen() {
        this.requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setupRecycler() {
        LinearLayoutManagerSafe layoutManager = new LinearLayoutManagerSafe(this.requireContext(), RecyclerView.VERTICAL, false, 0);
        this.recyclerView.setLayoutManager(layoutManager);
        // A new adapter per created view, wired to ringtoneListener so selections reach the
        // presenter.
        this.adapter = new RingtoneAdapter(this.ringtoneListener);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void showAccessDenied() {
        // Long duration, unlike the short toasts used for the other errors here.
        Toast.makeText(this.requireContext(), R.string.accessDeniedByAdmin, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showFileTypeNotAllowed() {
        Toast.makeText(this.requireContext(), this.getString(R.string.audioFileTypeIsNotAllowed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRingtoneList(@NonNull List<Ringtone> ringtones) {
        this.adapter.setRingtones(ringtones);
    }

    @Override
    public void showSizeExceeded(int toneType, @NonNull String maxSize) {
        // toneType 1 picks the ringtone size error, and any other type picks the message-tone one;
        // maxSize is passed as the format argument of getString.
        Toast.makeText(this.requireContext(), this.getString((toneType == 1 ? R.string.maxSizeOfRingtoneExceededError : R.string.maxSizeOfMessageToneExceededError), new Object[]{maxSize}), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateWarningVisibility(boolean showWarning, boolean soundDisabled) {
    }
}
