/*
 * Carries an update to a conversation's subject, language and last-update time as a BaseResponse,
 * along with the conversation and member ids and the request it came from. The last-update time is
 * held as text plus a parsed Long, and setLastUpdateText keeps both in step. toJson emits the text
 * form together with the conversation id, subject and language.
 */
package app.conversation;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.Logger3;
import app.request.UpdateConversationDetailsRequest;

import dates.DateParser;

import java.text.ParseException;

import org.json.JSONObject;

import response.BaseResponse;

public class ConversationDetailsUpdate extends BaseResponse {
    public long memberId;
    public Long lastUpdateTime;
    public long conversationId;
    public String subject;
    public String lastUpdateText;
    @Nullable
    public String language;
    @Nullable
    public UpdateConversationDetailsRequest origin;

    public long getMemberId() {
        return memberId;
    }

    public long getConversationId() {
        return conversationId;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdateText() {
        return lastUpdateText;
    }

    @Nullable
    public UpdateConversationDetailsRequest getOrigin() {
        return origin;
    }

    public String getSubject() {
        return subject;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Null or empty text clears both fields. Otherwise the text is kept and parsed with
     * DateParser; a ParseException is logged and leaves lastUpdateTime null while the text
     * remains.
     */
    public void setLastUpdateText(String lastUpdateText) {
        if (TextUtils.isEmpty(lastUpdateText))  {
            this.lastUpdateText = null;
            this.lastUpdateTime = null;
            return;
        }

        this.lastUpdateText = lastUpdateText;
        try {
            this.lastUpdateTime = DateParser.parse(lastUpdateText);
        } catch (ParseException ex) {
            Logger3.error("ConversationUpdateDetailsResponseHandler", null,
                    "Error setLastUpdateString", ex);
            this.lastUpdateTime = null;
        }
    }

    public void setOrigin(@Nullable UpdateConversationDetailsRequest origin) {
        this.origin = origin;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * memberId, lastUpdateTime and origin are not written. Any exception goes to handleError and
     * the method returns null.
     */
    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();

            putValue("ConversationId", this.conversationId, json);
            putText("Subject", this.subject, json);
            // language may be null here, unlike Conversation, where it defaults to an empty
            // string.
            putValue("Language", this.language, json);
            putValue("LastUpdate", this.lastUpdateText, json);

            return json;
        } catch (Exception ex) {
            handleError(ex);
            return null;
        }
    }
}
