/*
 * Holds provisioning settings as a response: an optional owner request and a map of parsed
 * configuration values, of which only the map is added to the base response JSON.
 */
package app.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.request.ProvisioningConfigRequest;

import org.json.JSONObject;

import response.BaseResponse;

/** Provisioning settings with an owner and parsed configurations. */
public class ProvisioningConfig extends BaseResponse {
  public ProvisioningConfig() {
    // The map starts empty; owner stays null until setOwner runs.
    parsedConfigurations = new ParsedConfigMap();
  }

  @Nullable public ProvisioningConfigRequest owner;
  @NonNull public ParsedConfigMap parsedConfigurations;

  public @Nullable ProvisioningConfigRequest getOwner() {
    return owner;
  }

  public @NonNull ParsedConfigMap getParsedConfigurations() {
    return parsedConfigurations;
  }

  public void setOwner(final @NonNull ProvisioningConfigRequest owner) {
    this.owner = owner;
  }

  public void setParsedConfigurations(final @NonNull ParsedConfigMap parsedConfigurations) {
    this.parsedConfigurations = parsedConfigurations;
  }

  @Override
  public @Nullable JSONObject toJson() {
    JSONObject json;

    try {
      // Any exception, even from super.toJson, goes to handleError and makes the result null
      // rather than partial JSON.
      json = super.toJson();

      putObject("ParsedConfigurations", parsedConfigurations, json);
    } catch (final Exception e) {
      handleError(e);
      return null;
    }
    return json;
  }
}
