/*
 * Response holding only an unblock request, which must be set before reading.
 */
package app.contact

import request.UnblockContactsRequest
import response.BaseResponse

class ContactLookupHolder : BaseResponse() {
    lateinit var param: UnblockContactsRequest
}
