/*
 * Pairs a base response with the authentication token, domain details and member list returned for
 * a domain, plus a LoginRequest session set afterwards through setSession. toJson extends the
 * parent's JSON with the token, the nested domain object and the member list. The session is kept
 * only in memory and is never written out.
 */
package app.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.request.LoginRequest;

import org.json.JSONObject;

import response.BaseResponse;

/**
 * Class containing the Authenticated Domain and Members.
 */
public class AuthenticatedDomain extends BaseResponse {

    public String authenticationToken;

    public DomainDetails domainDetails;

    public ArrayList<MemberAccount> members;

    public LoginRequest session;


    /**
     * Constructor.
     *
     * @param authenticationToken The Authenticated Token.
     * @param domainDetails       The Domain Details.
     * @param members             Member ArrayList.
     * @param isSuccess           Request Success or Fail.
     * @param timeStamp           Request's TimeStamp.
     * @param errorCode           The Request's ErrorCode.
     * @param errorMessage        The Request's ErrorMessage.
     */
    public AuthenticatedDomain(String authenticationToken, DomainDetails domainDetails,
                               ArrayList<MemberAccount> members, boolean isSuccess,
                               String timeStamp, String errorCode, String errorMessage) {
        // The success, timestamp and error fields go through the parent constructor. The token,
        // domain and list are stored as given, so the caller's list object becomes this object's
        // member list.
        super(isSuccess, timeStamp, errorCode, errorMessage);
        this.authenticationToken = authenticationToken;
        this.domainDetails = domainDetails;
        this.members = members;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public DomainDetails getDomainDetails() {
        return domainDetails;
    }

    public LoginRequest getSession() {
        return session;
    }

    public ArrayList<MemberAccount> getMembers() {
        return members;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public void setDomainDetails(DomainDetails domainDetails) {
        this.domainDetails = domainDetails;
    }

    public void setSession(LoginRequest session) {
        this.session = session;
    }

    public void setMembers(ArrayList<MemberAccount> members) {
        this.members = members;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            // Starts from the parent's JSON and adds the token, the domain's own JSON and the
            // members to that same object. An exception from the parent or any helper is passed to
            // handleError, and null is returned.
            JSONObject temp = super.toJson();
            putIfPresent("AuthenticationToken", authenticationToken, temp);
            putObject("DomainDetails", domainDetails, temp);
            putList("Members", members, temp);
            return temp;
        } catch (Exception e) {
            handleError(e);
        }
        return null;
    }

}
