package app.config;

import j.o0_2;
import j.q0_2;

import model.ProvisioningRecord;

import org.json.JSONObject;

import response.BaseResponse;

/** Provisioning settings with an owner and parsed configurations. */
public class ProvisioningConfig extends BaseResponse {
  public ProvisioningConfig() {
    // Starts as an empty map, so the getter has a value before any setter runs.
    parsedConfigurations = new ParsedConfigMap();
  }

  @q0_2 public ProvisioningRecord owner;
  @o0_2 public ParsedConfigMap parsedConfigurations;

  public @q0_2 ProvisioningRecord getOwner() {
    return owner;
  }

  public @o0_2 ParsedConfigMap getParsedConfigurations() {
    return parsedConfigurations;
  }

  public void setOwner(final @o0_2 ProvisioningRecord owner) {
    this.owner = owner;
  }

  public void setParsedConfigurations(final @o0_2 ParsedConfigMap parsedConfigurations) {
    this.parsedConfigurations = parsedConfigurations;
  }

  @Override
  public @q0_2 JSONObject toJson() {
    JSONObject json;

    try {
      json = super.toJson();

      // Only the base fields and this map are written; owner is left out.
      putObject("ParsedConfigurations", parsedConfigurations, json);
    } catch (final Exception e) {
      // Any failure, including in the base conversion, gives null rather than partial JSON.
      handleError(e);
      return null;
    }
    return json;
  }
}
