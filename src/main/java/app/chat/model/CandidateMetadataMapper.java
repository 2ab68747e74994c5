/*
 * Casts each input to InternetInfo and wraps it in a new MessageMetadata; any other input type
 * throws ClassCastException.
 */
package app.chat.model;

import model.InternetInfo;

import java.util.function.Function;

public final class CandidateMetadataMapper implements Function {
    public CandidateMetadataMapper() {}

    @Override
    public Object apply(Object o) {
        return new MessageMetadata((InternetInfo) o);
    }

    public CandidateMetadataMapper(int i) {}
}
