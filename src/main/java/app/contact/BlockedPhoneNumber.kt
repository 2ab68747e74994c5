/*
 * Response that adds the id of a blocked phone number to the base response JSON, next to the block
 * request it holds.
 */
package app.contact

import org.json.JSONObject
import request.BlockContactsRequest
import response.BaseResponse

class BlockedPhoneNumber : BaseResponse() {
    lateinit var param: BlockContactsRequest
    var blockedPhoneNumberId: Long? = null

    override fun toJson(): JSONObject? {
            try {
                val json = super.toJson()
                // If the base JSON is null, null is returned; a null id removes the key instead of
                // writing null.
                json?.run { put("BlockedPhoneNumberId", blockedPhoneNumberId) }
                return json
            } catch (ex: Exception) {
                handleException(ex)
                return null
            }
        }
}
