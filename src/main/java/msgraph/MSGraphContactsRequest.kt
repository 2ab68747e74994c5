/*
 * Query parameters for a contacts search: text filter, full-data flag and page size, which
 * defaults to 64.
 */
package msgraph

data class MSGraphContactsRequest(
    val searchQuery: String = "",
    var fullContactData: Boolean  = false,
    val pageSize: Int = 64
)
