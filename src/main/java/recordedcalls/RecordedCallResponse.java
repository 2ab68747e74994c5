package recordedcalls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One page of a GetVoiceServerRecordedCalls answer: the member's own records, and the other side's record of each. */
public class RecordedCallResponse {
    private final List<RecordedCall> records = new ArrayList<>();
    private final List<RecordedCall> pairedRecords = new ArrayList<>();
    private int page = 1;
    private boolean complete = true;
    private boolean successful;

    public RecordedCallResponse() {
    }

    /** Reads the paged list ("RecordedCalls": Items, PairedRecords, PageIndex, IsLastPage). */
    public RecordedCallResponse(JSONObject json) {
        JSONObject paged = json.optJSONObject("RecordedCalls");
        if (paged != null) {
            JSONArray items = paged.optJSONArray("Items");
            for (int i = 0; items != null && i < items.length(); i++) {
                records.add(new RecordedCall(items.optJSONObject(i)));
            }
            JSONArray pairs = paged.optJSONArray("PairedRecords");
            for (int i = 0; pairs != null && i < pairs.length(); i++) {
                pairedRecords.add(new RecordedCall(pairs.optJSONObject(i)));
            }
            page = paged.optInt("PageIndex", 1);
            complete = paged.optBoolean("IsLastPage", true);
        }
        successful = json.optBoolean("Success");
    }

    /** The server answered the page (Success). */
    public boolean isSuccessful() {
        return successful;
    }

    public List<RecordedCall> getRecords() {
        return records;
    }

    public int getCount() {
        return records.size();
    }

    public int getPage() {
        return page;
    }

    public boolean isComplete() {
        return complete;
    }

    /** The other side's record of the call with this unique id, if this page has it; else null. */
    public RecordedCall findRecordByUniqueId(String uniqueId) {
        for (RecordedCall record : pairedRecords) {
            if (record.getUniqueId() != null && record.getUniqueId().equals(uniqueId)) {
                return record;
            }
        }
        return null;
    }
}
