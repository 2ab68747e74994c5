/*
 * A BaseResponse that also carries a mutable RemoveContactInternetRequest supplied at
 * construction.
 */
package app.response

import contact.RemoveContactInternetRequest
import response.BaseResponse

class SummaryHolder (var param: RemoveContactInternetRequest):BaseResponse()
