/*
 * Pairs the ContactAddressRequest with an AddressInfo payload, which is null when absent.
 */
package app.response

import contact.ContactAddressRequest
import model.AddressInfo
import response.BaseResponse

class ContactAddressResponse : BaseResponse() {
    /**
     * Reading this before it is assigned throws.
     */
    lateinit var param: ContactAddressRequest
    var payload: AddressInfo?=null
}
