/*
 * Response carrying a batch contacts request as its mutable config.
 */
package app.contact

import request.ContactsBatchRequest
import response.BaseResponse

class ContactMergeHolder(var config: ContactsBatchRequest): BaseResponse()
