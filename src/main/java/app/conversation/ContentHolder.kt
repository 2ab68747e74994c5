/*
 * Wraps one mutable MessageFilter in a BaseResponse subclass.
 */
package app.conversation

import payload.MessageFilter
import response.BaseResponse

class ContentHolder(var param: MessageFilter) : BaseResponse()
