/*
 * Lets the user choose which audio codecs are enabled. A CodecController created in onCreate holds
 * the selection, and setupRecyclerView lists every Codec value in a CodecListAdapter seeded with
 * the controller's selected codecs. Each selection change is written to the controller and checked
 * through CallFacade. On success the controller applies it; on a known failure a toast explains
 * why and the list is rebuilt from the controller. The adapter is released on destroy.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import app.chat.messages.CodecListAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.voip.Codec;

import app.gateway.CallFacade;

import app.codec.CodecController;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import app.ui.binding.SetAudioCodecBinding;

import app.brilemex.UiEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetAudioCodecActivity extends BaseActivity implements UiEventListener, CodecListAdapter.CodecSelectionListener {

    public static final String TAG = "SetAudioCodecActivity";
    public SetAudioCodecBinding binding;
    /**
     * Holds the current codec selection; created with 0, attached in onCreate and attached again
     * on each reload.
     */
    public CodecController codecController;
    public CodecListAdapter adapter;
    /**
     * Kept so the divider is added only once even though setupRecyclerView runs many times.
     */
    private DividerItemDecoration divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SetAudioCodecBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);

        setupEdgeToEdge(binding.recyclerView, false);

        setupClickListeners();
        codecController = new CodecController(0);
        codecController.attach(this);
        setupRecyclerView();
    }

    private void setupClickListeners() {
        binding.backButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release the adapter
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onUiEvent(String event, Object data) {

    }

    public final void setupRecyclerView() {

        // Configure the Layout Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);

        // Add the Divider
        if (divider == null) {
            divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            divider.setDrawable(getDrawable(R.drawable.horizontal_divider));
            binding.recyclerView.addItemDecoration(divider);
        }

        // Initialize and assign the Adapter
        List<Codec> supportedCodecs = new ArrayList<>(Arrays.asList(Codec.values()));
        // Rebuilt on every call, so the list matches the controller's selection at that moment.
        adapter = new CodecListAdapter(
                supportedCodecs,
                codecController.getSelectedCodecs(),
                this);
        binding.recyclerView.setAdapter(adapter);
    }

    public final void reloadCodecs() {
        codecController.attach(this);
        setupRecyclerView();
    }

    @Override
    public void onCodecSelected(Codec currentCodec) {

        // An empty selection is not stored; the controller's selection is cleared and the list
        // rebuilt from what the controller then reports.
        if (adapter.getSelectedCount() == 0) {
            codecController.clearSelection();
            setupRecyclerView();
        } else {
            codecController.setSelectedCodecs(adapter.getSelectionList());
        }

        // The new state is checked before it is applied. Each failure shows its own toast and then
        // calls reloadCodecs, which attaches the controller again and rebuilds the list, so the
        // screen shows the controller's selection instead of the rejected one. Any other result
        // does nothing.
        switch (CallFacade.getInstance().getConfigResult(codecController)) {
            case CONFIG_SUCCESS -> codecController.applyChanges(this);
            case CONFIG_FAILURE_CALL_IN_PROGRESS -> {
                Toast.makeText(this, R.string.voiceAudioCodecCallInProgressError, Toast.LENGTH_SHORT).show();
                reloadCodecs();
            }
            case CONFIG_FAILURE_LINPHONE_MANAGER_IS_NULL -> {
                Toast.makeText(this, R.string.voiceAudioCodecManagerIsNotInstantiatedError, Toast.LENGTH_SHORT).show();
                reloadCodecs();
            }
            case CONFIG_FAILURE_LINPHONE_CORE_ERROR -> {
                Toast.makeText(this, R.string.voiceAudioCodecError, Toast.LENGTH_SHORT).show();
                reloadCodecs();
            }
        }
    }
}
