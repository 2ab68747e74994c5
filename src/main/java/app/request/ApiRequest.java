package app.request;

import json.JsonFieldWriter;

/**
 * The marker interface for API requests.
 */

public interface ApiRequest extends JsonFieldWriter {}
