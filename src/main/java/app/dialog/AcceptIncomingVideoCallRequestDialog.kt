/*
 * Shows a two-button warning dialog asking whether to accept a participant's video call request,
 * then reports the answer to the parent fragment manager. OK sends true and Cancel sends false.
 * The answer goes into a bundle under a private key and is posted under RESULT_REQUEST_KEY before
 * the dialog dismisses. Listeners decode that bundle with readAcceptResult.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.dravenex.sl2.R

class AcceptIncomingVideoCallRequestDialog : BaseButtonDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.warning_dialog_layout, null)
        setupView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setMessage("Participant requests for video call")
        showFirstButton(R.string.ok)
        showSecondButton(R.string.cancel)
    }

    override fun onFirstButtonClick() {
        sendResult(true)
    }

    override fun onSecondButtonClick() {
        sendResult(false)
    }

    fun sendResult(acceptIncomingVideoRequest: Boolean) {
        // The result goes to the parent fragment manager, so the listener must be registered there
        // with RESULT_REQUEST_KEY to receive it.
        parentFragmentManager.setFragmentResult(
            RESULT_REQUEST_KEY,
            buildResultBundle(acceptIncomingVideoRequest)
        )
        dismiss()
    }

    fun buildResultBundle(acceptIncomingVideoRequest: Boolean): Bundle {
        return bundleOf(
            ACCEPT_INCOMING_VIDEO_CALL_RESULT to acceptIncomingVideoRequest
        )
    }

    companion object {
        const val TAG = "AcceptIncomingVideoCallRequest"
        const val RESULT_REQUEST_KEY = "AcceptIncomingVideoCallRequest_REQUEST_KEY"
        private const val ACCEPT_INCOMING_VIDEO_CALL_RESULT = "ACCEPT_INCOMING_VIDEO_CALL_RESULT"

        fun newInstance(): AcceptIncomingVideoCallRequestDialog {
            return AcceptIncomingVideoCallRequestDialog()
        }

        fun readAcceptResult(bundle: Bundle): Boolean {
            // Defaults to false, so a bundle without the key reads the same as a declined request.
            return bundle.getBoolean(ACCEPT_INCOMING_VIDEO_CALL_RESULT, false)
        }
    }
}
