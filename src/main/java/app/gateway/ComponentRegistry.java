/*
 * Central access point to the gateway layer. It is one lazily created registry whose methods,
 * apart from newSession, each return whatever the getInstance method of their return type gives.
 * Several getter names differ from the type they return; for example, getSchemaRegistry returns a
 * RequestDispatcher. The registry keeps no state except its own instance.
 */
package app.gateway;

/**
 * Singleton that hands out the gateway components.
 */
public class ComponentRegistry {

    public static final String TAG = "m";

    public static ComponentRegistry INSTANCE;

    /**
     * Creates the registry on the first call and hands back that same object on later calls, as
     * long as nothing reassigns the public INSTANCE field.
     */
    public static ComponentRegistry getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new ComponentRegistry();
        }

        return INSTANCE;
    }

    /**
     * Unlike the other methods, this builds a fresh SessionBuilder on every call instead of going
     * through a getInstance lookup.
     */
    public SessionBuilder newSession() {
        return new SessionBuilder();
    }

    public RequestFactory getPayloadFactory() {
        return RequestFactory.getInstance();
    }

    public ApiGateway getEventFactory() {
        return ApiGateway.getInstance();
    }

    public ServiceGateway getUserFactory() {
        return ServiceGateway.getInstance();
    }

    public UploadClient getUploadClient() {
        return UploadClient.getInstance();
    }

    public RecordClient getGroupFactory() {
        return RecordClient.getInstance();
    }

    public MessageSender getMessageSender() {
        return MessageSender.getInstance();
    }

    public ReportSender getReportSender() {
        return ReportSender.getInstance();
    }

    public PayloadTransformer getPayloadTransformer() {
        return PayloadTransformer.getInstance();
    }

    public RequestBuilder getRequestBuilder() {

        return RequestBuilder.getInstance();
    }


    public RequestDispatcher getSchemaRegistry() {

        return RequestDispatcher.getInstance();
    }

    public ChannelDispatcher getSettingsProvider() {

        return ChannelDispatcher.getInstance();
    }

    public SessionFacade getStatusProvider() {

        return SessionFacade.getInstance();
    }

    public CallFacade getConfigProvider() {
        return CallFacade.getInstance();
    }
}
