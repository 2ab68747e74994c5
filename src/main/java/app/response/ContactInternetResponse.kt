/*
 * Pairs the ContactInternetRequest with an InternetInfo payload, which is null when absent.
 */
package app.response

import contact.ContactInternetRequest
import model.InternetInfo
import response.BaseResponse

class ContactInternetResponse : BaseResponse() {
    lateinit var param: ContactInternetRequest
    var payload: InternetInfo?=null
}
