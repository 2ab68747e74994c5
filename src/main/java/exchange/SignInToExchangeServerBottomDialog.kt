package exchange

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import adapters.ExchangeDataSourceProvider
import com.dravenex.sl2.R

/**
 * Asks the user to sign in to Exchange / Office 365 for the cloud contacts. The Microsoft sign-in
 * is outside this build (ExchangeDataSourceProvider's data source stands in for it), so the dialog
 * reports whether that source is signed in; the answer goes back as the fragment result REQUEST_KEY.
 */
class SignInToExchangeServerBottomDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.exchangeContactsSignInPrompt)
            .setPositiveButton(R.string.signIn) { _, _ ->
                val signedIn = ExchangeDataSourceProvider.getDataSource()?.isSignedIn() == true
                parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(SIGNED_IN_SUCCESSFULLY_RESULT to signedIn))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

    companion object {
        const val REQUEST_KEY = "SignInToExchangeServerBottomDialog_REQUEST_KEY"
        const val SIGNED_IN_SUCCESSFULLY_RESULT = "SIGNED_IN_SUCCESSFULLY_RESULT"

        fun newInstance() = SignInToExchangeServerBottomDialog()
    }
}
