/*
 * A BaseRequest for "UpdateContactsFavorite": buildJson turns the two lists of (contact id, flag)
 * pairs into arrays under "SecureContacts" and "StandardContacts", built by favorites, and returns
 * null if the base JSON is missing or any put throws.
 */
package request;

import androidx.annotation.Nullable;
import api.RequestFactory;
import app.chat.model.LogCategory;
import app.log.Logger3;
import app.request.BaseRequest;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks contacts as favourites or not: pairs of contact id and flag, secure and standard.
 */
public class FavoriteRequest extends BaseRequest {
    /**
     * Both lists start empty, so by default both keys are sent, as empty arrays when no pair was
     * added.
     */
    public List<kotlin.Pair<Long, Boolean>> secureContacts = new ArrayList<>();
    public List<kotlin.Pair<Long, Boolean>> standardContacts = new ArrayList<>();


    public FavoriteRequest() {
    }

    public FavoriteRequest(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void setAction(String action) {
        this.action = RequestFactory.buildAction(action, "UpdateContactsFavorite");
    }

    @Override
    @Nullable
    public JSONObject buildJson(boolean pretty) {
        JSONObject json = super.buildJson(pretty);
        if (json == null) {
            return null;
        }
        try {
            json.put("SecureContacts", favorites(secureContacts));
            json.put("StandardContacts", favorites(standardContacts));
            return json;
        } catch (Exception e) {
            Logger3.error(logTag, LogCategory.Network, e.toString());
            return null;
        }
    }

    /** Each pair as {"Id": contact id, "IsFavorite": flag}; no list gives no key. */
    private static JSONArray favorites(List<kotlin.Pair<Long, Boolean>> pairs) throws JSONException {
        if (pairs == null) {
            return null;
        }
        // Example: pairs (5, true) and (9, false) give
        // [{"Id":5,"IsFavorite":true},{"Id":9,"IsFavorite":false}], in list order.
        JSONArray array = new JSONArray();
        for (kotlin.Pair<Long, Boolean> pair : pairs) {
            // A pair with a null id or flag leaves that key out of its object, since
            // JSONObject.put drops a key whose value is null.
            array.put(new JSONObject().put("Id", pair.getFirst()).put("IsFavorite", pair.getSecond()));
        }
        return array;
    }
}
