package network.parser;

/**
 * Reads one backend reply into its model. Every reply is a JSON object holding the envelope
 * (Success, TimeStamp, ErrorCode, ErrorMessage) beside the payload fields of its action; null
 * means the reply could not be read.
 */
public interface JsonParser<T> {

    T parse(String json);
}
