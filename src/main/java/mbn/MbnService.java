package mbn;

import androidx.annotation.NonNull;

import api.ApiClient;
import app.model.mbn.MbnRecord;
import app.model.mbn.MbnsRecord;
import request.ContactSyncRequest;
import request.MbnRequest;

/** The client of the MBN calls: one MBN's details, and the MBN list. */
public class MbnService {

    private static MbnService instance;

    public static synchronized MbnService getInstance() {
        if (instance == null) {
            instance = new MbnService();
        }
        return instance;
    }

    /** Never null: no reply gives an empty (failed) record. The record carries its request. */
    @NonNull
    public MbnRecord requestMbn(@NonNull ContactSyncRequest request) {
        MbnRecord record = ApiClient.getInstance().call("GetMbnDetails", request, MbnRecord.class);
        if (record == null) {
            record = new MbnRecord();
        }
        record.status = request;
        return record;
    }

    public MbnsRecord sendMbn(@NonNull MbnRequest request) {
        MbnsRecord records = ApiClient.getInstance().call("ListMbns", request, MbnsRecord.class);
        if (records != null) {
            records.setInfo(request);
            records.getMbns().convertItems();
        }
        return records;
    }
}
