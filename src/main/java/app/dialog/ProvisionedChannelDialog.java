/*
 * Bottom sheet with a number picker that lists every MessageRequest.ServiceResult by its label; OK
 * posts the picked index as a fragment result and closes. channelNames is built once per instance
 * from the enum values. setupPicker bounds the picker to that array, so the picker value is a
 * position in values(). onViewCreated sets up the picker before binding the buttons, and both
 * steps return early if the binding is absent.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravenex.sl2.CTAppExtension;

import app.ui.binding.ProvisionedChannelBinding;

import app.calls.BaseBottomSheetFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

import messaging.MessageRequest;

public class ProvisionedChannelDialog extends BaseBottomSheetFragment {

    public static final String TAG = "q4";

    public static final String SELECTED_CHANNEL_ARG = "SELECTED_PROVISIONED_CHANNEL_EXTRA";

    public static final String CHANNEL_REQUEST_KEY = "SELECTED_PROVISIONED_CHANNEL_REQUEST_KEY";

    /**
     * Labels come from MessageRequest.labelFor with the application context, so they can be built
     * during field initialisation, before the fragment has its own context. StringArrayFactory
     * supplies the String[] that toArray fills.
     */
    @NonNull
    public final String[] channelNames = (String[]) Arrays.stream(MessageRequest.ServiceResult.values())
            .map(ProvisionedChannelDialog::channelLabel)
            .toArray(new StringArrayFactory(0));

    @Nullable
    public ProvisionedChannelBinding binding;

    public static ProvisionedChannelDialog newInstance() {
        return new ProvisionedChannelDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = ProvisionedChannelBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupPicker();
        bindClickListeners();
    }

    private void onCancelClicked(@NonNull View view) {
        dismiss();
    }

    /**
     * The result is sent before dismissAllowingStateLoss() runs.
     */
    private void onOkClicked(@NonNull View view) {
        sendSelectedChannel();

        dismissAllowingStateLoss();
    }

    private void sendSelectedChannel() {
        Bundle result = new Bundle();
        // The value sent is the picker index, from 0 to channelNames.length - 1, in
        // ServiceResult.values() order. For example, index 2 is the third enum constant.
        result.putInt(SELECTED_CHANNEL_ARG, binding.channelPicker.getValue());
        getParentFragmentManager().setFragmentResult(CHANNEL_REQUEST_KEY, result);
    }

    private void bindClickListeners() {
        if (binding == null) {
            return;
        }

        binding.okButton.setOnClickListener(this::onOkClicked);
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void setupPicker() {
        if (binding == null) {
            return;
        }

        binding.channelPicker.setMinValue(0);
        // An enum with five constants gives the range 0 to 4.
        binding.channelPicker.setMaxValue(channelNames.length - 1);
        binding.channelPicker.setDisplayedValues(channelNames);
    }

    public static String channelLabel(MessageRequest.ServiceResult result) {
        return MessageRequest.labelFor(CTAppExtension.getAppContext(), result);
    }

    public static String[] newStringArray(int size) {
        return new String[size];
    }
}
