/*
 * Response that carries a favorite request as its mutable config.
 */
package app.contact

import request.FavoriteRequest
import response.BaseResponse

class ContactFilterHolder(
    var config: FavoriteRequest
): BaseResponse()
