package uiutils

import android.app.Activity
import app.gateway.CallFacade
import mime.CallUtils

/** Tells the user why a call could not be placed (nothing for a success). */
fun Activity.showVoiceCallError(result: CallFacade.CallResult?) {
    CallUtils.showVoiceCallError(this, result)
}
