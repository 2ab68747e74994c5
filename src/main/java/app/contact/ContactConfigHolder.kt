/*
 * Response that carries a standard contact address request as mutable config.
 */
package app.contact

import request.StandardContactAddressRequest
import response.BaseResponse

class ContactConfigHolder(
    var config: StandardContactAddressRequest
): BaseResponse()
