/*
 * Shows a bottom sheet with a number picker listing the conversation channels passed to
 * newInstance, and returns the chosen one. populateChannels reads the arguments when the view is
 * created and fills channelsToSelect. The OK button then maps the picker position back into that
 * list, posts the channel's ordinal under REQUEST_KEY and dismisses. getSelectedChannel turns that
 * ordinal back into a ConversationChannel for the listener.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import binding.ConversationChannelSelectorBinding
import app.calls.BaseBottomSheetFragment
import com.dravenex.sl2.R
import app.conversation.ConversationChannel

class ConversationChannelSelectorBottomDialog : BaseBottomSheetFragment() {
    private var binding: ConversationChannelSelectorBinding? = null

    /**
     * Set in populateChannels; submitSelection indexes it by picker position, so it must be filled
     * before the OK listener can fire.
     */
    private lateinit var channelsToSelect: List<ConversationChannel>

    private fun bindListeners() {
        binding?.apply {
            okButton.setOnClickListener { submitSelection() }
            cancelButton.setOnClickListener { dismiss() }
        }
    }

    private fun populateChannels() {
        // When the arguments hold no usable list, the picker offers SMS alone.
        channelsToSelect =
            getAvailableChannels(arguments) ?: listOf(ConversationChannel.SMS)

        val items = ArrayList<String>(channelsToSelect.size).apply {
            channelsToSelect.forEach {
                add(
                    requireContext().getString(
                        when (it) {
                            ConversationChannel.SL2 -> R.string.sl2
                            ConversationChannel.SMS -> R.string.sms_mms
                            ConversationChannel.Whatsapp -> R.string.whatsapp
                        }
                    )
                )
            }
        }.toTypedArray()

        binding?.apply {
            titleText.setText(R.string.selectProvisioningChannelForConversation)
            channelPicker.minValue = 0
            // Picker positions match list indexes, and each is labelled by the string at the same
            // index in items: three channels give positions 0 to 2.
            channelPicker.maxValue = channelsToSelect.size - 1
            channelPicker.displayedValues = items
        }
    }

    fun submitSelection() {
        // Any failure here, such as a position outside the list or a null binding, leaves
        // selectedChannel null. Nothing is posted and the sheet stays open.
        val selectedChannel = try {
            channelsToSelect[binding!!.channelPicker.value]
        } catch (e: Exception) {
            null
        }
        if (selectedChannel != null) {
            parentFragmentManager.setFragmentResult(
                REQUEST_KEY,
                bundleOf(
                    SELECTED_CONVERSATION_CHANNEL_RESULT to selectedChannel.ordinal,
                ),
            )
            dismiss()
        }
    }

    companion object {
        const val TAG = "ConversationChannelSelectorBottomDialog"

        const val REQUEST_KEY = "SELECTED_CONVERSATION_CHANNEL_REQUEST_KEY"

        private const val SELECTED_CONVERSATION_CHANNEL_RESULT =
            "SELECTED_CONVERSATION_CHANNEL_RESULT"

        private const val AVAILABLE_CHANNELS_EXTRA =
            "AVAILABLE_CHANNELS_EXTRA"

        @JvmStatic
        fun newInstance(availableChannels: ArrayList<ConversationChannel>): ConversationChannelSelectorBottomDialog {
            return ConversationChannelSelectorBottomDialog().apply {
                arguments = bundleOf(
                    AVAILABLE_CHANNELS_EXTRA to availableChannels,
                )
            }
        }

        private fun getAvailableChannels(data: Bundle?): ArrayList<ConversationChannel>? {
            return data?.getSerializable(AVAILABLE_CHANNELS_EXTRA) as? ArrayList<ConversationChannel>
        }

        @JvmStatic
        fun getSelectedChannel(data: Bundle?): ConversationChannel? {
            // Reads the ordinal written by submitSelection and hands it to
            // ConversationChannel.fromValue.
            return data?.getInt(SELECTED_CONVERSATION_CHANNEL_RESULT)
                ?.let { ConversationChannel.fromValue(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ConversationChannelSelectorBinding
            .inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isDraggable = false
        // Populating before binding the listeners ensures channelsToSelect is set before any click
        // can reach submitSelection.
        populateChannels()
        bindListeners()
    }
}
