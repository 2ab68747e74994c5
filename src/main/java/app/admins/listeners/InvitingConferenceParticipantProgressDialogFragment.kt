/*
 * A progress dialog for a call invite, built through newInstance and shown until the invite's
 * outcome comes in. The caller first uses isForParticipant to check that an outcome belongs to
 * this dialog. It then calls showSuccess, showFailure or showError, each of which swaps the text
 * through finishWith and schedules a dismiss 1500 ms later on the main-thread handler. onDestroy
 * clears that handler, so a dismiss still pending never runs after the fragment is gone.
 */
package app.admins.listeners

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import app.voip.VoiceCall
import com.dravenex.sl2.R

/**
 * Progress shown on the in-call screen while a participant is invited to the call. The screen
 * hands it the invite's outcome (showSuccess / showFailure / showError); the outcome is shown for a
 * moment, then the dialog closes.
 */
class InvitingConferenceParticipantProgressDialogFragment : DialogFragment() {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Falls back to -1 when the argument is missing.
     */
    private val callId: Int get() = requireArguments().getInt(ARG_CALL_ID, -1)
    private val displayName: String? get() = requireArguments().getString(ARG_DISPLAY_NAME)
    private val isSecure: Boolean get() = requireArguments().getBoolean(ARG_IS_SECURE)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With this and setCanceledOnTouchOutside(false), neither back nor an outside tap closes
        // the dialog; only finishWith does.
        isCancelable = false
        val name = displayName
        val message = getString(R.string.addParticipantsProgress)
        return ProgressDialog(requireContext()).apply {
            // A non-blank name sits on its own line above the progress text.
            setMessage(if (name.isNullOrBlank()) message else "$name\n$message")
            setCanceledOnTouchOutside(false)
        }
    }

    /** True when this dialog was opened for the invite of that participant (secure flag and extension). */
    fun isForParticipant(secure: Boolean, fullExtension: String?): Boolean {
        if (secure != isSecure) return false
        // A null pending extension means no match can fail. That happens when the call is not
        // found or has no feature set.
        val pending = VoiceCall.findById(callId)?.featureSet?.dtmfValidateExtension
        // For a pending "1234", a fullExtension of "1234" or null matches and "5678" does not.
        return pending.isNullOrEmpty() || fullExtension == null || pending == fullExtension
    }

    fun showSuccess() {
        val name = displayName
        finishWith(
            if (name.isNullOrBlank()) getString(R.string.conferenceInvitedParticipantSuccessfullyParam)
            else getString(R.string.conferenceInvitedSuccessfullyParam, name)
        )
    }

    fun showFailure() {
        val name = displayName
        finishWith(
            if (name.isNullOrBlank()) getString(R.string.conferenceInviteNotAnswered)
            else getString(R.string.conferenceInviteNotAnsweredByCalleeName, name)
        )
    }

    fun showError() = finishWith(getString(R.string.errorOccurredTryAgain))

    private fun finishWith(message: String) {
        (dialog as? ProgressDialog)?.setMessage(message)
        // isAdded guards against a fragment already detached by the time the delay ends. The
        // state-loss variant still dismisses after the state has been saved.
        handler.postDelayed({ if (isAdded) dismissAllowingStateLoss() }, RESULT_SHOWN_MS)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val ARG_CALL_ID = "CALL_ID"
        private const val ARG_DISPLAY_NAME = "DISPLAY_NAME"
        private const val ARG_IS_SECURE = "IS_SECURE"
        private const val RESULT_SHOWN_MS = 1500L

        fun newInstance(callId: Int, displayName: String?, isSecure: Boolean) =
            InvitingConferenceParticipantProgressDialogFragment().apply {
                // Keeping the values in arguments lets them survive the fragment being recreated.
                arguments = Bundle().apply {
                    putInt(ARG_CALL_ID, callId)
                    putString(ARG_DISPLAY_NAME, displayName)
                    putBoolean(ARG_IS_SECURE, isSecure)
                }
            }
    }
}
