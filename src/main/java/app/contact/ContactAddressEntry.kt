/*
 * Response pairing an address request with its AddressInfo, null until set.
 */
package app.contact

import model.AddressInfo
import request.ContactAddressRequest
import response.BaseResponse

class ContactAddressEntry : BaseResponse() {
    lateinit var param: ContactAddressRequest
    var address: AddressInfo? = null
}
