/*
 * Holds one domain's settings as a response: an optional owner request, a numeric domain id and a
 * map of parsed configuration values, which toJson writes on top of the base response JSON.
 */
package app.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.request.DomainConfigRequest;

import org.json.JSONObject;

import response.BaseResponse;

/** Domain settings with an owner, a domain id and parsed configurations. */
public class DomainConfig extends BaseResponse {
  public DomainConfig() {
    parsedConfigurations = new ParsedConfigMap();
    // Stays -1 until setDomainId runs, so toJson writes -1 for an unset id.
    domainId = -1L;
  }

  @Nullable public DomainConfigRequest owner;
  public long domainId;
  @NonNull public ParsedConfigMap parsedConfigurations;

  public @Nullable DomainConfigRequest getOwner() {
    return owner;
  }

  public long getDomainId() {
    return domainId;
  }

  public @NonNull ParsedConfigMap getParsedConfigurations() {
    return parsedConfigurations;
  }

  public void setOwner(final @NonNull DomainConfigRequest owner) {
    this.owner = owner;
  }

  public void setDomainId(final long domainId) {
    this.domainId = domainId;
  }

  public void setParsedConfigurations(final @NonNull ParsedConfigMap parsedConfigurations) {
    this.parsedConfigurations = parsedConfigurations;
  }

  @Override
  public @Nullable JSONObject toJson() {
    JSONObject json;

    try {
      // Adds DomainId and ParsedConfigurations but not owner; any exception, even from
      // super.toJson, goes to handleError and yields null rather than partial JSON.
      json = super.toJson();

      putValue("DomainId", domainId, json);
      putObject("ParsedConfigurations", parsedConfigurations, json);
    } catch (final Exception e) {
      handleError(e);
      return null;
    }
    return json;
  }
}
