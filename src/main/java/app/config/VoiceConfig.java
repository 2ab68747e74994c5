/*
 * Holds voice settings as a response: an endpoint plus a parsed configuration map. The SIP port,
 * protocol and URL getters read from that map by ConfigKey constant names, and toJson adds only
 * the map to the base JSON.
 */
package app.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model.VoiceEndpoint;

import org.json.JSONObject;

import response.BaseResponse;

/** Voice settings with an endpoint and parsed configurations such as the SIP values. */
public class VoiceConfig extends BaseResponse {
  public VoiceConfig() {
    parsedConfigurations = new ParsedConfigMap();
  }

  @NonNull public ParsedConfigMap parsedConfigurations;
  /**
   * Only setEndpoint assigns it; the constructor leaves it unset.
   */
  public @NonNull VoiceEndpoint endpoint;

  public @NonNull ParsedConfigMap getParsedConfigurations() {
    return parsedConfigurations;
  }

  public @NonNull VoiceEndpoint getEndpoint() {
    return endpoint;
  }

  public @Nullable Integer getVoiceSipPort() {
    // Each SIP getter keys on the enum constant's name; a missing key gives null and a value of
    // another type throws ClassCastException.
    return parsedConfigurations.get(ConfigKey.VoiceSipPort.name(), Integer.class);
  }

  public @Nullable Integer getVoiceSipProtocol() {
    return parsedConfigurations.get(ConfigKey.VoiceSipProtocol.name(), Integer.class);
  }

  public @Nullable String getVoiceSipUrl() {
    return parsedConfigurations.get(ConfigKey.VoiceSipUrl.name(), String.class);
  }

  public void setEndpoint(final @NonNull VoiceEndpoint endpoint) {
    this.endpoint = endpoint;
  }

  @Override
  public @Nullable JSONObject toJson() {
    JSONObject json;

    try {
      json = super.toJson();

      putObject("ParsedConfigurations", parsedConfigurations, json);
    } catch (final Exception e) {
      handleError(e);
      return null;
    }
    return json;
  }
}
