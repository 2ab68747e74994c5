/*
 * Holds the request data for fetching an identity-provider URL: the URL is assembled from two
 * string resources around a domain address, and the user name and optional domain id are written
 * to JSON by toJson.
 */
package app.reporting

import android.content.Context
import app.chat.model.LogCategory
import app.log.Logger3
import app.request.ApiRequest
import com.dravenex.sl2.R
import java.io.Serializable
import java.util.Objects
import org.json.JSONObject

class IdpUrlConfigParam : Serializable, ApiRequest {
    var idpUrl = ""
        private set
    var userName = ""
    var domainId: Long? = null

    private val logTag: String = this.javaClass.simpleName

    /**
     * The no-argument constructor leaves idpUrl and userName empty and domainId null until they
     * are set.
     */
    constructor()

    constructor(appContext: Context, userName: String, domainAddr: String, domainId: Long?) {
        this.loadIdpUrl(appContext, domainAddr)
        this.userName = userName
        this.domainId = domainId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as IdpUrlConfigParam

        if (domainId != other.domainId) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash(super.hashCode(), domainId)

    fun loadIdpUrl(appContext: Context, domainAddr: String) {
        val idpUrlPre = appContext.getString(R.string.dev_url_pre)
        val idpUrlSuff = appContext.getString(R.string.dev_url_suff)
        // With domainAddr "example", the result is the prefix resource, then "example", then the
        // suffix resource, then the literal IDPURL.
        this.idpUrl = idpUrlPre + domainAddr + idpUrlSuff + "IDPURL"
    }

    fun toJson(hideSensitiveFields: Boolean): JSONObject? {
        try {
            val jsonRequestObject = JSONObject()
            addField("UserName", userName, jsonRequestObject, hideSensitiveFields)
            // DomainId is left out of the JSON entirely when domainId is null; any exception while
            // building is logged and null is returned instead.
            domainId?.let { jsonRequestObject.put("DomainId", it) }

            return jsonRequestObject
        } catch (e: Exception) {
            Logger3.error(logTag, LogCategory.Network, e.toString())
        }

        return null
    }
}
