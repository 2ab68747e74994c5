/*
 * Outcome of one contacts query: the originating request, the fetched contacts, an optional total
 * count, an untyped next-page value and any captured MSGraphException.
 */
package msgraph

import com.dravenex.secureline.shim.container.intune.graph.MSGraphException

data class MSGraphContactsResponse(
    var request: MSGraphContactsRequest,
    var contacts: MutableList<Contact> = mutableListOf(),
    var totalCount: Long? = null,
    var nextPage: Any? = null,
    var msGraphException: MSGraphException? = null
)
