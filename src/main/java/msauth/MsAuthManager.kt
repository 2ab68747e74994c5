package msauth

import android.content.Context

/**
 * Stand-in for the Microsoft (Office 365) sign-in: this build holds no MSAL account, so there is
 * none to sign out of; the stored account reference is all the app keeps, and its caller clears it.
 */
object MsAuthManager {
    @Suppress("UNUSED_PARAMETER")
    fun signOut(context: Context, accountId: String?) = Unit
}
