/*
 * Holds the ListBlockedPhoneNumbers reply and turns its payload into a BlockedPhoneNumbers page,
 * whichever of two shapes the backend sends; getRequest hands back the request the reply answers.
 */
package phoneresult;

import org.json.JSONArray;
import org.json.JSONObject;

import model.BlockedNumber;
import network.parser.ModelParser;

import androidx.annotation.Nullable;

import phonerequest.ListBlockedNumbersRequest;
import response.BaseResponse;

/** Reply of ListBlockedPhoneNumbers, with the request it answers. */
public class ListBlockedPhoneNumbersResult extends BaseResponse {
    public ListBlockedNumbersRequest request;
    @Nullable
    public BlockedPhoneNumbers blockedPhoneNumbers;

    /** The page as sent: an object (items and isComplete), or a plain array of numbers, one complete page. */
    public void setBlockedPhoneNumbers(Object value) throws Exception {
        BlockedPhoneNumbers page = new BlockedPhoneNumbers();
        if (value instanceof JSONObject) {
            new ModelParser<>(BlockedPhoneNumbers.class).fill(page, (JSONObject) value);
            blockedPhoneNumbers = page;
            return;
        }
        // Anything but an object is cast to an array, so a value of another type throws
        // ClassCastException to the caller.
        JSONArray numbers = (JSONArray) value;
        ModelParser<BlockedNumber> parser = new ModelParser<>(BlockedNumber.class);
        for (int i = 0; i < numbers.length(); i++) {
            BlockedNumber number = new BlockedNumber();
            parser.fill(number, numbers.getJSONObject(i));
            page.items.add(number);
        }
        // A bare array carries no completion flag, so it is taken as the last page.
        page.isComplete = true;
        blockedPhoneNumbers = page;
    }

    public ListBlockedNumbersRequest getRequest() {
        return request;
    }
}
