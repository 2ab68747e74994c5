/*
 * Shows a bottom sheet of six playback speeds; the current speed arrives in the fragment arguments
 * as an enum ordinal. The row matching that speed shows its check icon and gets no click listener.
 * Every other row calls submitOption, which posts the chosen speed under REQUEST_KEY to the parent
 * fragment manager and dismisses the sheet. The receiver decodes the result with
 * readSelectedOption.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.DialogPlaybackSpeedBinding
import audio.AudioPlayer.PlaybackSpeed
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PlaybackSpeedOptionsBottomDialog : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "PlaybackSpeedOptionsBottomDialog"
        const val REQUEST_KEY = "PLAYBACK_SPEED_REQUEST_KEY"
        private const val RESULT_EXTRA = "SELECTED_OPTION_RESULT_EXTRA"
        const val CURRENT_SPEED_EXTRA = "CURRENT_SPEED"

        /**
         * Stores the choice as its enum ordinal; readSelectedOption passes that int to
         * PlaybackSpeed.fromValue.
         */
        private fun buildResultBundle(selectedOption: PlaybackSpeed) = Bundle().apply {
            putInt(RESULT_EXTRA, selectedOption.ordinal)
        }

        /**
         * Bundle.getInt yields 0 when the key is absent, so missing arguments still reach
         * fromValue with 0.
         */
        private fun readCurrentSpeed(bundle: Bundle) = PlaybackSpeed.fromValue(bundle.getInt(CURRENT_SPEED_EXTRA))

        @JvmStatic
        fun readSelectedOption(b: Bundle) = PlaybackSpeed.fromValue(b.getInt(RESULT_EXTRA))

        @JvmStatic
        fun create(currentSpeed: PlaybackSpeed) = PlaybackSpeedOptionsBottomDialog().apply {
            arguments = Bundle().apply {
                putInt(CURRENT_SPEED_EXTRA, currentSpeed.ordinal)
            }
        }
    }

    private var binding: DialogPlaybackSpeedBinding? = null

    /**
     * Posts the result before dismissing, so the listener receives it even though the sheet closes
     * right away.
     */
    fun submitOption(selectedOption: PlaybackSpeed) {
        val result = buildResultBundle(selectedOption)
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogPlaybackSpeedBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindOptions()
    }

    /**
     * If the view, the arguments or the decoded speed is missing, this returns before any listener
     * is set, and no row responds to taps.
     */
    private fun bindOptions() {
        val binding = this.binding ?: return
        val bundle = arguments ?: return

        val currentSpeed = readCurrentSpeed(bundle) ?: return
        // Each block follows the same rule. With a current speed of S_1, only c1Icon becomes
        // visible and the other five buttons submit their speed; tapping button1 does nothing.
        if (currentSpeed == PlaybackSpeed.S_0_5) {
            binding.c05Icon.visibility = View.VISIBLE
        } else {
            binding.button05.setOnClickListener { submitOption(PlaybackSpeed.S_0_5) }
        }

        if (currentSpeed == PlaybackSpeed.S_0_75) {
            binding.c075Icon.visibility = View.VISIBLE
        } else {
            binding.button075.setOnClickListener { submitOption(PlaybackSpeed.S_0_75) }
        }

        if (currentSpeed == PlaybackSpeed.S_1) {
            binding.c1Icon.visibility = View.VISIBLE
        } else {
            binding.button1.setOnClickListener { submitOption(PlaybackSpeed.S_1) }
        }

        if (currentSpeed == PlaybackSpeed.S_1_25) {
            binding.c125Icon.visibility = View.VISIBLE
        } else {
            binding.button125.setOnClickListener { submitOption(PlaybackSpeed.S_1_25) }
        }

        if (currentSpeed == PlaybackSpeed.S_1_5) {
            binding.c15Icon.visibility = View.VISIBLE
        } else {
            binding.button15.setOnClickListener { submitOption(PlaybackSpeed.S_1_5) }
        }

        if (currentSpeed == PlaybackSpeed.S_2) {
            binding.c2Icon.visibility = View.VISIBLE
        } else {
            binding.button2.setOnClickListener { submitOption(PlaybackSpeed.S_2) }
        }
    }

}
