/*
 * Response carrying a standard contact internet request as mutable config.
 */
package app.contact

import request.StandardContactInternetRequest
import response.BaseResponse

class ContactSyncHolder(
    var config: StandardContactInternetRequest
): BaseResponse()
