/*
 * Static helpers that each pair one request class with its call name and reply class, then pass
 * them to send. send calls ApiClient and falls back to an empty reply object.
 */
package encoding;

import androidx.annotation.NonNull;

import api.ApiClient;
import app.request.BaseRequest;
import encoded.EncodedPayload;
import encoded.EncodedBatch;
import encoded.EncodedMetric;
import encoded.EncodedTrace;
import encoded.EncodedReport;
import encodingdata.PayloadData;
import encodingdata.BatchData;
import encodingdata.MetricData;
import encodingdata.TraceData;
import encodingdata.ReportData;
import network.parser.ModelParser;

/**
 * The client behind PayloadTransformer: sends each kind of data to its encode call and reads the
 * reply. Never null: no reply gives an empty (failed) result.
 */
public final class EncodingService {

    private EncodingService() {
    }

    @NonNull
    private static <T> T send(String name, BaseRequest request, Class<T> type) {
        // A null result from the call is replaced by a fresh instance made through ModelParser, so
        // callers read an empty reply instead of checking for null.
        T result = ApiClient.getInstance().call(name, request, type);
        if (result == null) {
            try {
                result = ModelParser.newInstance(type);
            } catch (Exception e) {
                // Throws only when the reply class cannot be instantiated, and wraps the cause.
                throw new IllegalStateException("no empty " + type.getSimpleName(), e);
            }
        }
        return result;
    }

    @NonNull
    public static EncodedPayload encodePayload(@NonNull PayloadData request) {
        // The call name, request class and reply class all share one suffix, here Payload.
        return send("EncodePayload", request, EncodedPayload.class);
    }

    @NonNull
    public static EncodedBatch encodeBatch(@NonNull BatchData request) {
        return send("EncodeBatch", request, EncodedBatch.class);
    }

    @NonNull
    public static EncodedMetric encodeMetric(@NonNull MetricData request) {
        return send("EncodeMetric", request, EncodedMetric.class);
    }

    @NonNull
    public static EncodedTrace encodeTrace(@NonNull TraceData request) {
        return send("EncodeTrace", request, EncodedTrace.class);
    }

    @NonNull
    public static EncodedReport encodeReport(@NonNull ReportData request) {
        return send("EncodeReport", request, EncodedReport.class);
    }
}
