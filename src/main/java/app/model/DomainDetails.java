/*
 * Carries one domain's identity, branding and URLs, built either from explicit values or from a
 * ContentValues row keyed by ContactsSchema.DomainColumn names. The host, content base and domain
 * URLs pass through UrlUtils.normalizeUrl in the multi-argument constructor and in their setters,
 * but the ContentValues constructor stores them as read. toJson turns the fields back into a
 * JSONObject using the API's key names.
 */
package app.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import androidx.annotation.Nullable;

import schema.ContactsSchema;

import org.json.JSONObject;

import response.JsonConvertible;

import util.UrlUtils;

/**
 * Class containing Domain Details.
 */
public class DomainDetails implements JsonConvertible {

    public long domainId;

    public String globalId;

    public String name;

    public String logo;

    public String logoSquare;

    public String description;

    public String hostName;

    public String contentBaseUrl;

    public String domainUrl;


    /**
     * Constructor.
     *
     * @param globalId   The unique global ID.
     * @param name       The organization Name.
     * @param logo       The organization Logo.
     * @param logoSquare The organization Logo Square.
     * @param description The organization Description.
     * @param hostName   The Static Hostname.
     * @param contentBaseUrl The Content Base URL.
     * @param domainUrl  The Base Url.
     * @param domainId   The Domain ID.
     */

    public DomainDetails(String globalId, String name, String logo, String logoSquare,
                         String description, String hostName, String contentBaseUrl,
                         String domainUrl, long domainId) {
        this.globalId = globalId;
        this.name = name;
        this.logo = logo;
        this.logoSquare = logoSquare;
        this.description = description;
        // Each URL is normalized with a tag naming its caller, and the other text fields are
        // stored unchanged.
        this.hostName = UrlUtils.normalizeUrl("DomainDetails.constr.multiparam", hostName);
        this.contentBaseUrl = UrlUtils.normalizeUrl("DomainDetails.constr.multiparam", contentBaseUrl);
        this.domainUrl = UrlUtils.normalizeUrl("DomainDetails.constr.multiparam", domainUrl);
        this.domainId = domainId;
    }

    /**
     * Constructor.
     *
     * @param contentValues where to get the parameters from
     */

    public DomainDetails(ContentValues contentValues) {
        // Only the named text columns are read, with no normalization, so URLs loaded here keep
        // exactly their stored form.
        this.globalId = contentValues.getAsString(ContactsSchema.DomainColumn.GLOBAL_ID.name());
        this.name = contentValues.getAsString(ContactsSchema.DomainColumn.NAME.name());
        this.logo = contentValues.getAsString(ContactsSchema.DomainColumn.LOGO.name());
        this.logoSquare = contentValues.getAsString(ContactsSchema.DomainColumn.LOGO_SQUARE.name());
        this.description = contentValues.getAsString(ContactsSchema.DomainColumn.DESCRIPTION.name());
        this.hostName = contentValues.getAsString(ContactsSchema.DomainColumn.HOST_NAME.name());
        this.contentBaseUrl = contentValues.getAsString(ContactsSchema.DomainColumn.CONTENT_BASE_URL.name());
        this.domainUrl = contentValues.getAsString(ContactsSchema.DomainColumn.DOMAIN_URL.name());
        // No column supplies the domain id here, so it is set to -1 rather than left at 0.
        this.domainId = -1;
    }


    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogoSquare(String logoSquare) {
        this.logoSquare = logoSquare;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SuppressLint("MissingSuperCall")
    @Nullable
    @Override
    public JSONObject toJson() {
        // Id, global id, name and the three URLs go through put, while logo, square logo and
        // description go through putIfPresent. The host key is written as "Hostname", not
        // "HostName". Any exception is passed to handleError, and null is returned.
        JSONObject temp = new JSONObject();
        try {
            put("DomainId", domainId, temp);
            put("GlobalId", globalId, temp);
            put("Name", name, temp);
            putIfPresent("Logo", logo, temp);
            putIfPresent("LogoSquare", logoSquare, temp);
            putIfPresent("Description", description, temp);
            put("Hostname", hostName, temp);
            put("ContentBaseUrl", contentBaseUrl, temp);
            put("DomainUrl", domainUrl, temp);
            return temp;
        } catch (Exception e) {
            handleError(e);
        }
        return null;
    }


    public String getContentBaseUrl() {
        return contentBaseUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns -1 for an object built from ContentValues unless setDomainId was called afterwards.
     */
    public long getDomainId() {
        return domainId;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getHostName() {
        return hostName;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogoSquare() {
        return logoSquare;
    }

    public String getName() {
        return name;
    }

    public void setContentBaseUrl(String contentBaseUrl) {
        // The three URL setters normalize just as the constructor does, so a value set later has
        // the same form as a constructed one. The remaining setters store their values as given.
        this.contentBaseUrl = UrlUtils.normalizeUrl("DomainDetails.setter", contentBaseUrl);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = UrlUtils.normalizeUrl("DomainDetails.setter", domainUrl);
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setHostName(String hostName) {
        this.hostName = UrlUtils.normalizeUrl("DomainDetails.setter", hostName);
    }

}
