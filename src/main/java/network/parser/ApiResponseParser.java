package network.parser;

import app.model.ApiResponse;

/** Reads the reply into a ApiResponse (envelope and payload, keys as ApiResponse.toJson writes them). */
public class ApiResponseParser extends ModelParser<ApiResponse> {

    public ApiResponseParser() {
        super(ApiResponse.class);
    }
}
