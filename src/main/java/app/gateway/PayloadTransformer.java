package app.gateway;

import android.content.Context;

import j.o0_2;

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

/**
 * Encoding gateway. Each method writes the stored token and account status onto the request, then
 * calls a static EncodingService method. No service instance is fetched.
 */
public class PayloadTransformer {

    public static PayloadTransformer INSTANCE;

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static PayloadTransformer getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new PayloadTransformer();
        }

        return INSTANCE;
    }

    /**
     * The action is read first, then the token is set inline. The caller's request is changed in
     * place.
     */
    public @o0_2
    EncodedPayload encodePayload(final @o0_2 Context context, final @o0_2 PayloadData request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);

        EncodedPayload response = EncodingService.encodePayload(request);

        return response;
    }

    /**
     * Same stamping as encodePayload, passed to the batch encoder; its result is returned.
     */
    public @o0_2
    EncodedBatch encodeBatch(final @o0_2 Context context, final @o0_2 BatchData request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);

        EncodedBatch response = EncodingService.encodeBatch(request);

        return response;
    }

    /**
     * Same stamping, passed to the metric encoder; its result is returned.
     */
    public @o0_2
    EncodedMetric encodeMetric(final @o0_2 Context context, final @o0_2 MetricData request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);

        EncodedMetric response = EncodingService.encodeMetric(request);

        return response;
    }

    /**
     * Same stamping, with the trace encoder's result returned directly.
     */
    public @o0_2
    EncodedTrace encodeTrace(final @o0_2 Context context, final @o0_2 TraceData request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);

        return EncodingService.encodeTrace(request);
    }

    /**
     * Same stamping, with the report encoder's result returned directly.
     */
    public @o0_2
    EncodedReport encodeReport(final @o0_2 Context context, final @o0_2 ReportData request) {

        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(action);

        return EncodingService.encodeReport(request);
    }

}
