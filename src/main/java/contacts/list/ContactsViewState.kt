package contacts.list

/** One-off states of a contacts list screen, handed to it once through an Event. */
sealed class ContactsViewState {
    /** Loading failed; message is the reason, or null for the generic text. */
    data class ShowError(val message: String?) : ContactsViewState()

    /** The server could not be asked: there is no network. */
    object NoInternet : ContactsViewState()

    /** Whether the list is empty, and whether that is the result of a search. */
    data class EmptyState(val visible: Boolean, val isSearch: Boolean, val action: ContactSource? = null) : ContactsViewState()

    /** A load has ended. */
    object HideProgress : ContactsViewState()

    /** The next page of a source is being read. */
    object Loading : ContactsViewState()

    // The contacts tab (ContactsMainFragment2) reads these as well.

    /** The chosen source can't be reached (no Exchange account on this device). */
    object ProviderUnavailable : ContactsViewState()

    /** A call to a contact was refused; message is the call's outcome. */
    data class Permission(val message: app.gateway.CallFacade.CallResult?) : ContactsViewState()

    /** A call to a contact could not be placed; message is the call's outcome. */
    data class Navigate(val message: app.gateway.CallFacade.CallResult?) : ContactsViewState()

    /** The contacts are being synchronised already. */
    object Syncing : ContactsViewState()

    /** The source filter left no source to list. */
    object NoSource : ContactsViewState()

    /** The contact at index second changed (e.g. its favourite flag): redraw that row. */
    data class Result(val first: ContactsMainListItem.SL2Contact, val second: Int) : ContactsViewState()

    /** A conversation with a contact is being created. */
    object CreatingChat : ContactsViewState()

    /** A contact is being prepared (read from its source). */
    object Preparing : ContactsViewState()

    /** A contact that is not stored yet: open the editor to add it. */
    data class Open(val contact: java.io.Serializable) : ContactsViewState()

    /** Whether the pull-to-refresh spinner turns. */
    data class Refreshing(val refreshing: Boolean) : ContactsViewState()
}
