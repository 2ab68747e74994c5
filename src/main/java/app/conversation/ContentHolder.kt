package app.conversation

import filter.MessageFilter
import response.BaseResponse

/**
 * Carries a MessageFilter in a BaseResponse; param can be replaced after construction.
 */
class ContentHolder(var param: MessageFilter) : BaseResponse()
