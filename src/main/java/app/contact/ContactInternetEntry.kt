/*
 * Response pairing an internet request with its InternetInfo, null until set.
 */
package app.contact

import model.InternetInfo
import request.ContactInternetRequest
import response.BaseResponse

class ContactInternetEntry : BaseResponse() {
    lateinit var param: ContactInternetRequest
    var internet: InternetInfo? = null
}
