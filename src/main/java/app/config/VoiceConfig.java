package app.config;

import j.o0_2;
import j.q0_2;

import model.VoiceEndpoint;

import org.json.JSONObject;

import response.BaseResponse;

/** Voice settings with an endpoint and parsed configurations such as the SIP values. */
public class VoiceConfig extends BaseResponse {
  public VoiceConfig() {
    // Starts as an empty map, so the typed getters below never dereference null.
    parsedConfigurations = new ParsedConfigMap();
  }

  @o0_2 public ParsedConfigMap parsedConfigurations;
  /**
   * Starts null; only setEndpoint assigns it, and toJson never writes it.
   */
  public @o0_2 VoiceEndpoint endpoint;

  public @o0_2 ParsedConfigMap getParsedConfigurations() {
    return parsedConfigurations;
  }

  public @o0_2 VoiceEndpoint getEndpoint() {
    return endpoint;
  }

  public @q0_2 Integer getVoiceSipPort() {
    // Null when the key is absent; a stored Long or String here throws ClassCastException.
    return parsedConfigurations.get(ConfigKey.VoiceSipPort.name(), Integer.class);
  }

  public @q0_2 Integer getVoiceSipProtocol() {
    return parsedConfigurations.get(ConfigKey.VoiceSipProtocol.name(), Integer.class);
  }

  public @q0_2 String getVoiceSipUrl() {
    return parsedConfigurations.get(ConfigKey.VoiceSipUrl.name(), String.class);
  }

  public void setEndpoint(final @o0_2 VoiceEndpoint endpoint) {
    this.endpoint = endpoint;
  }

  @Override
  public @q0_2 JSONObject toJson() {
    JSONObject json;

    try {
      json = super.toJson();

      putObject("ParsedConfigurations", parsedConfigurations, json);
    } catch (final Exception e) {
      // Any failure, including in the base conversion, gives null rather than partial JSON.
      handleError(e);
      return null;
    }
    return json;
  }
}
