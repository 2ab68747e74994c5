package app.dialog;

import java.util.function.Function;

import messaging.MessageRequest;

/**
 * Maps a MessageRequest.ServiceResult through ProvisionedChannelDialog.channelLabel. Any other
 * input throws ClassCastException.
 */
public final class ResultMapper implements Function {
    public ResultMapper() {}

    @Override
    public final Object apply(Object o) {
        return ProvisionedChannelDialog.channelLabel((MessageRequest.ServiceResult) o);
    }

    /**
     * The int is ignored.
     */
    public ResultMapper(int i) {}
}
