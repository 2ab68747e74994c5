package mime

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** Shows the dialog under the tag, as DialogUtils.show does. */
fun FragmentActivity.showDialog(tag: String, dialog: DialogFragment) = DialogUtils.show(this, tag, dialog)
