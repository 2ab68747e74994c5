package app.gateway;

/**
 * Singleton that hands out the gateway components.
 */
public class ComponentRegistry {

    public static final String TAG = "m";

    public static ComponentRegistry INSTANCE;

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static ComponentRegistry getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new ComponentRegistry();
        }

        return INSTANCE;
    }

    /**
     * Unlike every other getter here, this returns a new SessionBuilder on each call rather than a
     * shared instance.
     */
    public SessionBuilder newSession() {
        SessionBuilder builder = new SessionBuilder();
        return builder;
    }

    /**
     * Each getter below delegates to that class's getInstance. Several getter names differ from
     * the type they return, for example getEventFactory returns ApiGateway and getSettingsProvider
     * returns ChannelDispatcher.
     */
    public RequestFactory getPayloadFactory() {
        RequestFactory utils = RequestFactory.getInstance();
        return utils;
    }

    public ApiGateway getEventFactory() {
        ApiGateway utils = ApiGateway.getInstance();
        return utils;
    }

    public ServiceGateway getUserFactory() {
        ServiceGateway utils = ServiceGateway.getInstance();
        return utils;
    }

    public UploadClient getUploadClient() {
        UploadClient utils = UploadClient.getInstance();
        return utils;
    }

    public RecordClient getGroupFactory() {
        RecordClient utils = RecordClient.getInstance();
        return utils;
    }

    public MessageSender getMessageSender() {
        MessageSender utils = MessageSender.getInstance();
        return utils;
    }

    public ReportSender getReportSender() {
        ReportSender utils = ReportSender.getInstance();
        return utils;
    }

    public PayloadTransformer getPayloadTransformer() {
        PayloadTransformer utils = PayloadTransformer.getInstance();
        return utils;
    }

    public RequestBuilder getRequestBuilder() {

        RequestBuilder utils = RequestBuilder.getInstance();

        return utils;
    }


    public RequestDispatcher getSchemaRegistry() {

        RequestDispatcher utils = RequestDispatcher.getInstance();

        return utils;
    }

    public ChannelDispatcher getSettingsProvider() {

        ChannelDispatcher utils = ChannelDispatcher.getInstance();

        return utils;
    }

    public SessionFacade getStatusProvider() {

        SessionFacade context = SessionFacade.getInstance();

        return context;
    }

    public CallFacade getConfigProvider() {
        return CallFacade.getInstance();
    }
}
