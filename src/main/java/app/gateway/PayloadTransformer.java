/*
 * Prepares five kinds of encoding data (payload, batch, metric, trace and report) by writing the
 * stored auth token and the account-status action onto them. It then passes each to the matching
 * static EncodingService method and returns the encoded form. The five methods share one pattern
 * and differ only in types, so a change to how the token or action is obtained must be repeated in
 * each. The caller's data object is modified in place and keeps the stamped values after the call.
 */
package app.gateway;

import android.content.Context;

import androidx.annotation.NonNull;

import app.store.AccountInfoStore;

import encoding.EncodingService;

import encoded.EncodedBatch;
import encoded.EncodedMetric;
import encoded.EncodedPayload;
import encoded.EncodedReport;
import encoded.EncodedTrace;

import util.AppPreferences;

import encodingdata.BatchData;
import encodingdata.MetricData;
import encodingdata.PayloadData;
import encodingdata.ReportData;
import encodingdata.TraceData;

public class PayloadTransformer {

    public static PayloadTransformer INSTANCE;

    /**
     * Creates the instance on the first call; the class has no fields besides INSTANCE, so it
     * keeps no state between calls.
     */
    public static PayloadTransformer getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new PayloadTransformer();
        }

        return INSTANCE;
    }

    public @NonNull
    EncodedPayload encodePayload(final @NonNull Context context, final @NonNull PayloadData request) {

        // The action is looked up before the token is read. Both come from AppPreferences, with
        // getLegacyString serving as the key into AccountInfoStore.
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);

        // EncodingService is called statically, unlike the getInstance lookups the other gateways
        // in this package use.
        return EncodingService.encodePayload(request);
    }

    public @NonNull
    EncodedBatch encodeBatch(final @NonNull Context context, final @NonNull BatchData request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);

        return EncodingService.encodeBatch(request);
    }

    public @NonNull
    EncodedMetric encodeMetric(final @NonNull Context context, final @NonNull MetricData request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);

        return EncodingService.encodeMetric(request);
    }

    public @NonNull
    EncodedTrace encodeTrace(final @NonNull Context context, final @NonNull TraceData request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);

        return EncodingService.encodeTrace(request);
    }

    public @NonNull
    EncodedReport encodeReport(final @NonNull Context context, final @NonNull ReportData request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);

        return EncodingService.encodeReport(request);
    }

}
