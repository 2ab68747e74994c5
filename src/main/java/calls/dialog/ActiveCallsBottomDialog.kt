/*
 * Shows the currently live calls in a bottom sheet and returns the tapped call's id to the parent
 * fragment manager as a fragment result under REQUEST_KEY, which callers read with
 * parseSelectedCallId. Once the view exists, the dialog subscribes to call-updated and
 * call-disconnected events on EventBus, builds the adapter and loads the list, and each of those
 * events reloads it. The subscription ends in onDestroyView, before the binding is cleared.
 */
package calls.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.calls.CallHistoryFragment
import app.call.EventBus
import app.call.EventListener
import app.chat.messages.CallsAdapter
import app.chat.model.CallItem
import app.ui.binding.ActiveCallsBinding
import app.voip.VoiceCall
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActiveCallsBottomDialog : BottomSheetDialogFragment(), EventListener {

    companion object {
        const val TAG = "ActiveCallsBottomDialog"
        const val REQUEST_KEY = "ActiveCallsBottomDialog_REQUEST_KEY"
        private const val SELECTED_CALL_ID_EXTRA = "SELECTED_CALL_ID_EXTRA"

        @JvmStatic
        fun newInstance() = ActiveCallsBottomDialog()

        @JvmStatic
        fun parseSelectedCallId(bundle: Bundle): Long? =
            bundle.getLong(SELECTED_CALL_ID_EXTRA, -1).takeIf { it != -1L }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; later uses go through safe calls, so they
     * do nothing once the view is gone.
     */
    private var binding: ActiveCallsBinding? = null

    private lateinit var callsAdapter: CallsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ActiveCallsBinding.inflate(inflater, container, false)
        // A DialogFragment creates its dialog before onCreateView runs, so the show listener is in
        // place before the sheet first appears.
        setupShowListener()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unsubscribing here keeps later events from reaching onEventsListUpdated, which reads
        // viewLifecycleOwner and throws once the view is destroyed.
        setEventSubscription(false)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEventSubscription(true)
        // setupAdapter must run before refreshCallsList, because the refresh writes to the
        // lateinit callsAdapter.
        setupAdapter()
        refreshCallsList()
    }

    private fun setupShowListener() {
        dialog?.setOnShowListener { applyBottomSheetBehavior(it) }
    }

    private fun applyBottomSheetBehavior(di: DialogInterface) {
        // Does nothing when the dialog is not a BottomSheetDialog or has no sheet view.
        val sheet = di as? BottomSheetDialog ?: return
        val bottomSheet = sheet.findViewById<View>(
            com.dravenex.sl2.R.id.design_bottom_sheet
        ) ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Starting fully expanded with the collapsed state skipped means dragging down hides the
        // sheet instead of stopping at its peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }

    private fun setupAdapter() {
        callsAdapter = CallsAdapter(activity, object : CallsAdapter.Listener {

            // Only onCallClicked is acted on, since selectable is false.
            override fun onEditModeChanged(isInEditMode: Boolean) {}

            override fun onEmptyStateChanged(isEmpty: Boolean) {}

            override fun onCallLongClicked(item: CallItem) {}

            override fun onDetailsClicked(item: CallItem) {}

            override fun onCallClicked(item: CallItem) {
                onCallSelected(item.id)
            }
        }).apply { selectable = false }

        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = callsAdapter
        }
    }

    private fun setEventSubscription(subscribe: Boolean) = when (subscribe) {
        true -> {
            EventBus.getInstance().addListener("EVENT_CALL_UPDATED", this)
            EventBus.getInstance().addListener("EVENT_CALL_DISCONNECTED", this)
        }

        false -> {
            EventBus.getInstance().removeListener("EVENT_CALL_UPDATED", this)
            EventBus.getInstance().removeListener("EVENT_CALL_DISCONNECTED", this)
        }
    }

    private fun onCallSelected(callId: Long) {
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(SELECTED_CALL_ID_EXTRA to callId)
        )
        dismiss()
    }

    override fun onEvent(name: String?, source: Any?, data: Any?) {
        if (name == "EVENT_CALL_UPDATED" || name == "EVENT_CALL_DISCONNECTED") {
            onEventsListUpdated()
        }
    }

    private fun onEventsListUpdated() {
        // Events are ignored while the fragment is not added; otherwise the reload starts on the
        // main thread, whatever thread delivered the event.
        if (!isAdded) return
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            refreshCallsList()
        }
    }

    private fun refreshCallsList() {
        // Runs in the view lifecycle scope, so a pending load is cancelled when the view is
        // destroyed; clear then setItems replaces the whole list rather than merging.
        viewLifecycleOwner.lifecycleScope.launch {
            val items = getActiveCalls()
            callsAdapter.apply {
                clear()
                setItems(items)
            }
        }
    }

    /**
     * Live calls are fetched and mapped to CallItem on the IO dispatcher, and the result comes
     * back to the caller's context.
     */
    private suspend fun getActiveCalls(): List<CallItem> = withContext(Dispatchers.IO) {
        CallHistoryFragment.mapToCallRecords(VoiceCall.getLiveCallsWithNumber())
    }
}
