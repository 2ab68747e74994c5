/*
 * Carries either a credential login or a user-details lookup, and userDetailsMode chooses between
 * them. useAuthToken turns that mode on with a member id and token. setAction then picks
 * "GetUserDetails" over "Login", and buildJson sends only the token and member id instead of user
 * name, password, app state, device id and member id. Because setAction reads the mode when it is
 * called, useAuthToken must come first. The with... methods set a field and return the same
 * instance for chaining.
 */
package app.request;

import android.annotation.SuppressLint;

import java.util.Objects;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import dates.DateParser;
import mime.ConversationNavigator;
import org.json.JSONException;
import org.json.JSONObject;
import api.RequestFactory;

public class LoginRequest extends BaseRequest {
	public String userName;
	public String password;
	public String email;
	public String baseUrl;
	public String domainUrl;
	public String extra;
	public String userDetailsToken;
	public boolean userDetailsMode;

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	public final String tag = getClass().getSimpleName();
	public boolean loginEnabled = true;

	public String getUserName () {
		return userName;
	}
	public String getEmail () {
		return email;
	}
	// Chained hash of email, user name, domain, current date and password.
	public final String createAuthHash () {
		String date;
		// Stays empty if the first hash call throws; a later failure returns whatever partial
		// chain was built before it.
		String token = "";
		try {
			// Read from the clock on each call, so two calls give different tokens once the
			// formatted date differs.
			date = DateParser.formatDate ( System.currentTimeMillis () );
			Logger3.log ( tag, null, "VerificaitionToken=..." );
			Logger3.log ( tag, null, "Email=..." );
			Logger3.log ( tag, null, "DomainUrl=" + domainUrl);
			Logger3.log ( tag, null, "Date=" + date);
			Logger3.log ( tag, null, "GDAuthToken=..." );
			// Each step hashes the previous result with the next field appended, so step two
			// hashes hash(email) followed by userName; changing the order changes the token.
			token = ConversationNavigator.hash ( email );
			token = ConversationNavigator.hash ( token + userName );
			token = ConversationNavigator.hash ( token + domainUrl );
			token = ConversationNavigator.hash ( token + date );
			token = ConversationNavigator.hash ( token + password );
			Logger3.log ( tag, null, "V4 Hash: ..." );
		} catch (Exception ex) {
			ex.printStackTrace ();
		}
		return token;
	}

	public LoginRequest withDomainUrl ( String domain ) { setDomainUrl ( domain ); return this; }
	public LoginRequest withPassword (String password) { setPassword ( password ); return this; }
	public void setDomainUrl ( String domain ) { domainUrl = domain; }
	public void setPassword ( String password ) { this.password = password; }
	public void setLoginEnabled ( boolean isEnabled ) { loginEnabled = isEnabled; }
	public void setUserName ( String name ) { userName = name; }
	public void setEmail ( String eml ) { email = eml; }

	public LoginRequest withLoginEnabled(boolean isEnabled) {
		setLoginEnabled(isEnabled);
		return this;
	}

	public LoginRequest withUserName ( String name ) {
		setUserName ( name );
		return this;
	}

	public LoginRequest withEmail ( String email ) {
		setEmail ( email );
		return this;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		// Superclass fields must match before this class's own fields are compared.
		if (!super.equals(obj))
			return false;
		LoginRequest that = (LoginRequest) obj;
		return (loginEnabled == that.loginEnabled
			&& Objects.equals(userName, that.userName)
			&& Objects.equals(password, that.password)
			&& Objects.equals(email, that.email)
			&& Objects.equals(baseUrl, that.baseUrl)
			&& Objects.equals(domainUrl, that.domainUrl)
			&& Objects.equals(extra, that.extra)
			&& userDetailsMode == that.userDetailsMode
			&& Objects.equals(userDetailsToken, that.userDetailsToken));
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), userName, password, email, baseUrl, domainUrl, extra, loginEnabled);
	}

	@Override
	public void setAction(String baseAction) {
		// The operation name is fixed here rather than at build time, so a later useAuthToken call
		// does not change an action already set.
		if ( userDetailsMode ) {
			action = RequestFactory.createAction(baseAction, "GetUserDetails");
		}
		else {
			action = RequestFactory.createAction(baseAction, "Login");
		}
		// Keeps the unmodified base action, which getBaseUrl returns.
		this.baseUrl = baseAction;
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public @Nullable JSONObject buildJson(boolean withPassword) {
		JSONObject json = new JSONObject();
		try {
			if ( userDetailsMode ) {
				putValue ( "AuthenticationToken", userDetailsToken, json );
				// In user-details mode no user name, password, app state or device id is added.
				putValue ( "CurrentMemberId", memberId, json );
			} else {
				putString ( "UserName", getUserName(), json, withPassword );
				putString ( "Password", password, json, withPassword );
				json.put("CurrentMobileAppState", appState);
				json.put("CurrentDeviceId", deviceId);
				json.put("CurrentMemberId", memberId);
			}
		} catch (JSONException e) {
			Logger3.logException(tag, LogCategory.Network, "Exception in toJson", e);
			return null;
		}
		return json;
	}
	/**
	 * Returns this same instance, not a copy.
	 */
	public LoginRequest asBuilder() { return this; }
	/**
	 * Assigns memberId directly, replacing any value set through setMemberId.
	 */
	public void useAuthToken ( long memberId, String hash ) {
		userDetailsMode = true;
		this.memberId = memberId;
		userDetailsToken = hash;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getDomainUrl() {
		return domainUrl;
	}

	public String getPassword ( ) {
		return password;
	}

}
