/*
 * Bottom-sheet version of the ringtone picker view, set up from the same argument bundle and
 * RingtonePresenterImpl construction as the dialog. Its views come from a RingtoneSheetBinding
 * that lives from onCreateView until onDestroyView, so callbacks that may run outside that span
 * check it for null. Confirming reports the selected ringtone and the check box state to a host
 * activity implementing SelectionCallback. That happens only while VoiceManager reports a live
 * instance; otherwise a toast appears and the sheet stays open. updateWarningVisibility shows or
 * hides a low-sound or disabled-sound warning on the presenter's request.
 */
package ringtone.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe;
import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.call2.VoiceManager;
import app.log.Logger3;
import audio.NotificationPlayer;
import app.ui.binding.RingtoneSheetBinding;
import app.ui.ringtone.RingtoneAdapter;

import java.util.List;

import ringtone.picker.RingtoneSelectContracts.RingtonePresenter;
import ringtone.picker.RingtoneSelectContracts.RingtoneSelectView;

public class RingtoneSelectSheet extends BottomSheetDialogFragment implements RingtoneSelectView {
    /**
     * checked carries the check box state, which onViewCreated forces to true and confirmSelection
     * defaults to true.
     */
    public interface SelectionCallback {
        void onRingtoneConfirmed(int toneType, @NonNull Ringtone ringtone, boolean checked);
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
    /**
     * Non-null only from onCreateView until onDestroyView clears it.
     */
    public RingtoneSheetBinding binding;
    public RingtonePresenter presenter;
    /**
     * Created in the constructor so setupRecycler can pass it to each new adapter; it forwards
     * each tapped ringtone to the presenter.
     */
    public final RingtoneAdapter.SelectionListener ringtoneListener;

    static {
        TAG = "c";
    }

    public RingtoneSelectSheet() {
        this.ringtoneListener = new RingtoneAdapter.SelectionListener() {
            @Override
            public void onRingtoneSelected(@NonNull Ringtone ringtone) {
                getPresenter(RingtoneSelectSheet.this).selectRingtone(ringtone);
            }
        };
    }

    /**
     * Needs the binding inflated; OK and cancel route through onClick, and the check box row goes
     * to toggleChecked.
     */
    private void bindClickListeners() {
        this.binding.okButton.setOnClickListener(view -> this.onClick(view));
        this.binding.cancelButton.setOnClickListener(view -> this.onClick(view));
        this.binding.checkBoxRow.setOnClickListener(view -> this.toggleChecked(view));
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

    /**
     * Called from onClick for the OK button; the view argument is not read.
     */
    public final void confirmSelection(View view) {
        if(VoiceManager.isInstanceAlive()) {
            Ringtone ringtone = this.presenter.getSelectedRingtone();
            // Reached only with a live VoiceManager instance. Inside, the host is notified only if
            // it implements SelectionCallback and a ringtone is selected, and the sheet is
            // dismissed either way.
            if(this.requireActivity() instanceof SelectionCallback) {
                if(ringtone != null) {
                    RingtoneSheetBinding currentBinding = this.binding;
                    // Without a binding the state defaults to true, the same value onViewCreated
                    // sets.
                    boolean checked = currentBinding == null ? true : currentBinding.checkBox.isChecked();
                    ((SelectionCallback)this.requireActivity()).onRingtoneConfirmed(this.presenter.getType(), ringtone, checked);
                }
                else {
                    Logger3.d(RingtoneSelectSheet.TAG, null, "Ringtone is null, just close dialog");
                }
            }
            this.dismissDialog();
            return;
        }
        // Uses the application context rather than requireContext, so the toast does not need the
        // fragment to be attached; the sheet is not dismissed.
        Toast.makeText(CTAppExtension.getAppContext(), R.string.ringtoneChangeErrorVoiceIsNotActive, Toast.LENGTH_SHORT).show();
        Logger3.d(RingtoneSelectSheet.TAG, null, "setRingtone: LinphoneManager is not instanciated!");
    }

    @Override
    public void dismissDialog() {
        this.dismiss();
    }

    public static RingtonePresenter getPresenter(RingtoneSelectSheet sheet) {
        return sheet.presenter;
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
     * Example: newInstance(2, current, 4) stores tone type 2, the ringtone and member count 4,
     * which onAttach reads back unchanged.
     */
    public static RingtoneSelectSheet newInstance(int toneType, @Nullable Ringtone ringtone, int membersCount) {
        RingtoneSelectSheet sheet = new RingtoneSelectSheet();
        Bundle bundle = new Bundle();
        bundle.putInt("tone_type_extra", toneType);
        if(ringtone != null) {
            bundle.putParcelable("tone_extra", ringtone);
        }
        bundle.putInt("members_accounts_count_extra", membersCount);
        sheet.setArguments(bundle);
        return sheet;
    }

    private void onClick(View view) {
        int id = view.getId();
        // OK goes through confirmSelection and its VoiceManager check, while cancel dismisses
        // directly.
        if(R.id.okBtn == id) {
            this.confirmSelection(view);
            return;
        }
        if(R.id.addCustomBtn == id) {
            this.presenter.onAddCustomRequested();
            return;
        }
        if(R.id.cancelBtn == id) {
            this.dismissDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.presenter.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle arguments = this.getArguments();
        // Fallbacks when arguments are missing: tone type 2, no ringtone and, below, member count
        // 0.
        int toneType = 2;
        Ringtone ringtone = null;
        if(arguments != null) {
            toneType = arguments.getInt("tone_type_extra", 2);
            if(arguments.containsKey("tone_extra")) {
                ringtone = (Ringtone)arguments.getParcelable("tone_extra");
            }
        }
        int membersCount = arguments == null ? 0 : arguments.getInt("members_accounts_count_extra");
        // The null check keeps one presenter per fragment instance; start runs before any view
        // exists.
        if(this.presenter == null) {
            RingtonePresenterImpl presenterImpl = new RingtonePresenterImpl(this, NotificationPlayer.getInstance(), toneType, ringtone, membersCount);
            this.presenter = presenterImpl;
            presenterImpl.start();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the resizable bottom-sheet theme.
        // It is set in onCreate so it is in place before the dialog is built.
        this.setStyle(0, R.style.BottomSheetDialogResizable);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        // Inflated against container without attaching, and setupViews runs on the fresh binding
        // before its root is returned.
        this.binding = RingtoneSheetBinding.inflate(inflater, container, false);
        this.setupViews();
        return this.binding.root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view hierarchy is not retained; later callbacks see null and
        // skip their UI work.
        this.binding = null;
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Listeners and the adapter are set up before loadRingtones, because showRingtoneList
        // writes to the adapter.
        this.bindClickListeners();
        this.setupRecycler();
        this.presenter.loadRingtones();
        // The box is forced checked and its row hidden, so confirmations report
        // true.
        this.binding.checkBox.setChecked(true);
        this.binding.checkBoxRow.setVisibility(View.GONE);
    }

    @Override
    public void scrollToLastSound() {
        // Targets index itemCount - 1; for example, five items scroll to position 4.
        this.binding.soundsList.smoothScrollToPosition(this.adapter.getItemCount() - 1);
    }

    private void setupRecycler() {
        LinearLayoutManagerSafe layoutManager = new LinearLayoutManagerSafe(this.requireContext(), RecyclerView.VERTICAL, false, 0);
        this.binding.soundsList.setLayoutManager(layoutManager);
        // A new adapter per created view, wired to ringtoneListener so selections reach the
        // presenter.
        this.adapter = new RingtoneAdapter(this.ringtoneListener);
        this.binding.soundsList.setAdapter(this.adapter);
    }

    private void setupViews() {
    }

    @Override
    public void showAccessDenied() {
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

    // Flips the check box when its row is tapped.
    private void toggleChecked(View view) {
        RingtoneSheetBinding currentBinding = this.binding;
        // Ignores taps that arrive after onDestroyView has cleared the binding.
        if(currentBinding == null) {
            return;
        }
        currentBinding.checkBox.setChecked(!currentBinding.checkBox.isChecked());
    }

    @Override
    public void updateWarningVisibility(boolean showWarning, boolean soundDisabled) {
        RingtoneSheetBinding currentBinding = this.binding;
        // Does nothing once the view is gone.
        if(currentBinding != null) {
            // The icon and text are updated only while the warning shows.
            currentBinding.warningLayout.setVisibility(showWarning ? View.VISIBLE : View.GONE);
            if(showWarning) {
                // soundDisabled selects the volume-off icon with the disabled-sound text;
                // otherwise the mute icon with the low-sound text is shown.
                currentBinding.warningIcon.setImageResource((soundDisabled ? R.drawable.volume_off_24px : R.drawable.volume_mute_24px));
                currentBinding.warningText.setText((soundDisabled ? R.string.soundIsDisabledRingtoneWarning : R.string.soundIsLowRingtoneWarning));
            }
        }
    }
}
