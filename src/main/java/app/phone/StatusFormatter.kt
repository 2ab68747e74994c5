/*
 * Maps a consent state to its localized label from the app's string resources.
 */
package app.phone

import app.consent.ConsentState
import android.content.Context
import com.dravenex.sl2.R

fun describeStatus(status: ConsentState?, appContext: Context, onActiveStatusName: String? = null) = when (status) {
    ConsentState.Pending -> appContext.getString(R.string.pending)
    ConsentState.OptedIn -> appContext.getString(R.string.optedIn)
    ConsentState.Blocked -> appContext.getString(R.string.blocked)
    ConsentState.OptedOut -> appContext.getString(R.string.optedOut)
    // A null state uses the caller's name if one is given, else the generic none string.
    null -> onActiveStatusName ?: appContext.getString(R.string.none)
}
