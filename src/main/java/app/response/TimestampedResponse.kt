/*
 * Builds a new response by copying the success, error, message and timestamp fields of another
 * BaseResponse, and adds a DeleteMemberDisclaimerTextRequest constructed with -1L as timestamp.
 */
package app.response

import app.request.DeleteMemberDisclaimerTextRequest
import response.BaseResponse

class TimestampedResponse(baseResponse:BaseResponse):BaseResponse()
{
    var timestamp:DeleteMemberDisclaimerTextRequest

    init {
        success=baseResponse.success
        errorCode=baseResponse.errorCode
        errorMessage=baseResponse.errorMessage
        displayMessage=baseResponse.displayMessage
        timeStamp=baseResponse.timeStamp
        timeStampString=baseResponse.timeStampString
        timestamp= DeleteMemberDisclaimerTextRequest(-1L)
    }
}
