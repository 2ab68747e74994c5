package app.config;

import response.BaseResponse;

/** Reply of the general configuration: the envelope and the settings as key and value. */
public class GeneralConfig extends BaseResponse {
    public ParsedConfigMap parsedConfigurations = new ParsedConfigMap();
}
