/*
 * Builds a new response by copying the status, error and timestamp fields of an existing
 * BaseResponse, and adds a newly constructed UpdateDisclaimerRequest as counter.
 */
package app.response

import app.request.UpdateDisclaimerRequest
import response.BaseResponse

class CounterResponse(baseResponse:BaseResponse) : BaseResponse() {
    var counter: UpdateDisclaimerRequest

    init {
        success=baseResponse.success
        errorCode=baseResponse.errorCode
        errorMessage=baseResponse.errorMessage
        displayMessage=baseResponse.displayMessage
        timeStamp=baseResponse.timeStamp
        timeStampString=baseResponse.timeStampString
        counter= UpdateDisclaimerRequest()
    }
}
