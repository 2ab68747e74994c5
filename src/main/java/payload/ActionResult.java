/*
 * Builds the JSON body of an UpdateConversationParticipants request on top of the base request's
 * fields. Callers fill conversationId, memberIds and participants, then call buildJson. buildJson
 * merges both lists into one array of added ids and one of removed ids. Any exception while
 * building is logged and gives a null body.
 */
package payload;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;
import kotlin.Pair;

/**
 * The UpdateConversationParticipants request: members added to a conversation (memberIds), and
 * members each marked added (true) or removed (false) (participants).
 */
public class ActionResult extends BaseRequest {
    public final String logTag = ActionResult.class.getSimpleName();

    public long conversationId;
    public List<Long> memberIds = new ArrayList<>();
    public List<Pair<Long, Boolean>> participants = new ArrayList<>();

    public ActionResult() {
    }

    public ActionResult(long memberId) {
        this();
        setMemberId(memberId);
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.create(action, "UpdateConversationParticipants");
    }

    @Nullable
    @Override
    public JSONObject buildJson(boolean isProLogin) {
        try {
            JSONObject o = super.buildJson(isProLogin);
            o.put("ConversationId", conversationId);
            JSONArray added = new JSONArray();
            JSONArray removed = new JSONArray();
            for (Long id : memberIds) added.put(id);
            // Each pair goes to added when its flag is true and to removed when false. For
            // example, memberIds [5] with participants [(7,true),(9,false)] gives AddedMemberIds
            // [5,7] and RemovedMemberIds [9]. A null flag throws on unboxing and ends in the
            // catch.
            for (Pair<Long, Boolean> entry : participants) (entry.getSecond() ? added : removed).put(entry.getFirst());
            o.put("AddedMemberIds", added);
            o.put("RemovedMemberIds", removed);
            return o;
        } catch (Exception e) {
            Logger3.debug(logTag, LogCategory.Message, e.toString());
            return null;
        }
    }
}
