/*
 * Turns a Messaging configuration response string into a ServiceConfig in one pass of a streaming
 * JsonReader. parse wraps the text and calls readConfiguration, which reads the top-level status
 * fields and passes ModuleFeatureConfigurations to readModuleFeatureConfiguration. The Service,
 * Consent, Media and MessagingHub sections each send their Basic object through the same readBasic
 * and readMessagingKeyValues, so a setting is recognized by its Key in whichever section it
 * appears, and all settings land in one parsed-configuration map under ConfigKey constant names.
 * Each reader catches and logs only IOException; other runtime exceptions, such as a value of the
 * wrong JSON type, reach parse, which returns null.
 */
package config.json;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.StringReader;

import network.parser.JsonParser;

import app.chat.model.LogCategory;

import app.config.ConfigKey;
import app.config.ServiceConfig;
import app.log.Logger3;

/**
 * Parses Messaging configuration data
 */
public class MessagingConfigParser implements JsonParser<ServiceConfig> {

    /**
     * Log tag for this parser's messages, taken from the runtime class's simple name.
     */
    public String tag = this.getClass().getSimpleName();

    /**
     * Reads the Service section; only a member named exactly Basic, case-sensitive, is parsed, and
     * any other member is skipped whole.
     */
    public final void readService(JsonReader reader, final ServiceConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    // The continue is needed: once nextNull has consumed the value, the dispatch
                    // below would otherwise call readBasic or skipValue on the following token.
                    reader.nextNull();
                    continue;
                }

                if (name.equals("Basic")) {
                    readBasic(reader, configuration);
                } else {
                    reader.skipValue();
                    continue;
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readService", e);
        }
    }

    /**
     * Reads the Media section in the same way as readService, sending its Basic object to the
     * shared readBasic.
     */
    public final void readMedia(JsonReader reader, final ServiceConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }

                if (name.equals("Basic")) {
                    readBasic(reader, configuration);
                } else {
                    reader.skipValue();
                    continue;
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readMedia", e);
        }
    }

    /**
     * Reads the Consent section in the same way, so consent settings share the map with all other
     * sections.
     */
    public final void readConsent(JsonReader reader, final ServiceConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }
                if (name.equals("Basic")) {
                    readBasic(reader, configuration);
                } else {
                    reader.skipValue();
                    continue;
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readConsent", e);
        }
    }

    /**
     * Reads the MessagingHub section in the same way as the other three sections.
     */
    public final void readMessagingHub(JsonReader reader, final ServiceConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }

                if (name.equals("Basic")) {
                    readBasic(reader, configuration);
                } else {
                    reader.skipValue();
                    continue;
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readMessagingHub", e);
        }
    }

    /**
     * Every non-null member of a Basic object, whatever its name, is read as one Key/Value object
     * by readMessagingKeyValues.
     */
    public final void readBasic(JsonReader reader, final ServiceConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }

                readMessagingKeyValues(reader, configuration);
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readBasic", e);
        }
    }

    /**
     * Stores one setting from a Key/Value object. The Value is dispatched on the key read so far,
     * so Key must come before Value; the Key member name is matched case-sensitively, Value
     * ignoring case. Example: {"Key":"Maximum media file size (bytes)","Value":10485760} stores
     * the Long 10485760 under the name MaxMediaFileSize.
     */
    public final void readMessagingKeyValues(JsonReader reader, final ServiceConfig configuration) {
        try {
            String key = null;

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                boolean isValueNull = false;

                // The null is consumed but the iteration goes on, so a null Key resets key to null
                // and a null Value reaches its branch with isValueNull set.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    isValueNull = true;
                }
                if (name.equals("Key")) { //NON-NLS
                    key = isValueNull ? null : reader.nextString();
                }
                else if (name.equalsIgnoreCase("Value")) { //NON-NLS
                    if ("Retention Policy".equalsIgnoreCase(key)) {
                        // A matched key with a null Value stores nothing. nextInt accepts a number
                        // or numeric string and throws NumberFormatException when the value is not
                        // an exact int, such as 2.5 or 3000000000; only parse catches that,
                        // returning null for the whole response.
                        Integer value = isValueNull ? null : reader.nextInt();
                        if (value != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.RetentionPolicy.name(), value);
                        }
                    }
                    else if (ConfigKey.MobileRetentionPolicy.getKey().equalsIgnoreCase(key)) {
                        Integer value = isValueNull ? null : reader.nextInt();
                        if (value != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.MobileRetentionPolicy.name(), value);
                        }
                    }
                    else if (ConfigKey.MbnDistributionEnabled.getKey().equalsIgnoreCase(key)) {
                        Boolean booleanValue = isValueNull ? null : reader.nextBoolean();
                        if (booleanValue != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.MbnDistributionEnabled.name(), booleanValue);
                        }
                    }
                    else if ("Maximum media file size (bytes)".equalsIgnoreCase(key)) {
                        // Read as a long, so a size above the int range, such as 3000000000 bytes,
                        // still fits.
                        Long longValue = isValueNull ? null : reader.nextLong();
                        if (longValue != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.MaxMediaFileSize.name(), longValue);
                        }
                    }
                    else if (ConfigKey.MaxAttachmentsAllowed.getKey().equalsIgnoreCase(key)) {
                        // This entry is stored as a String when present but as the Integer -1 when
                        // the Value is null, so code reading it must accept both types.
                        String value = isValueNull ? null : reader.nextString();
                        if (value != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.MaxAttachmentsAllowed.name(), value);
                        } else {
                            configuration.getParsedConfigurations().put(ConfigKey.MaxAttachmentsAllowed.name(), -1);
                        }
                    }
                    else if (ConfigKey.ScheduledMessagingEnabled.getKey().equalsIgnoreCase(key)) {
                        Boolean value = isValueNull ? null : reader.nextBoolean();
                        if (value != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.ScheduledMessagingEnabled.name(), value);
                        }
                    }
                    else if (ConfigKey.DispatchMessagingAllowed.getKey().equalsIgnoreCase(key)) {
                        Boolean value = isValueNull ? null : reader.nextBoolean();
                        if (value != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.DispatchMessagingAllowed.name(), value);
                        }
                    }
                    else if (ConfigKey.MaxParticipantsForStandardConversation.getKey().equalsIgnoreCase(key)) {
                        Integer value = isValueNull ? null : reader.nextInt();
                        if (value != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.MaxParticipantsForStandardConversation.name(), value);
                        }
                    }
                    else if (ConfigKey.ConsentEnabled.getKey().equalsIgnoreCase(key)) {
                        Boolean value = isValueNull ? null : reader.nextBoolean();
                        if (value != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.ConsentEnabled.name(), value);
                        }
                    }
                    else if (ConfigKey.AutomaticWhatsappSessionReactivation.getKey().equalsIgnoreCase(key)) {
                        Boolean value = isValueNull ? null : reader.nextBoolean();
                        if (value != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.AutomaticWhatsappSessionReactivation.name(), value);
                        }
                    }
                    else if (ConfigKey.ExpireQueuedMessagesAfterHours.getKey().equalsIgnoreCase(key)) {
                        Integer value = isValueNull ? null : reader.nextInt();
                        if (value != null) {
                            configuration.getParsedConfigurations().put(ConfigKey.ExpireQueuedMessagesAfterHours.name(), value);
                        }
                    }
                    else if (!isValueNull) {
                        reader.skipValue();
                    }
                }else if (!isValueNull) {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readKeyValueProperty", e);
        }
    }

    /**
     * Section names are matched ignoring case here, while the Basic member inside each section
     * must match exactly.
     */
    public final void readModuleFeatureConfiguration(JsonReader reader, final ServiceConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }

                if (name.equalsIgnoreCase("Service")) { //NON-NLS
                    readService(reader, configuration);
                } else if (name.equalsIgnoreCase("Consent")) { //NON-NLS
                    readConsent(reader, configuration);
                } else if (name.equalsIgnoreCase("Media")) { //NON-NLS
                    readMedia(reader, configuration);
                } else if (name.equalsIgnoreCase("MessagingHub")) { //NON-NLS
                    readMessagingHub(reader, configuration);
                } else {
                    reader.skipValue();
                    continue;
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readModuleFeatureConfiguration ", e);
        }
    }

    /**
     * Builds a fresh ServiceConfig from the top-level object; after an IOException it still
     * returns whatever was read so far. Null Success gives false, and null text fields give empty
     * strings.
     */
    public final ServiceConfig readConfiguration(JsonReader reader) {
        ServiceConfig configuration = new ServiceConfig();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                boolean isValueNull = false;

                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    isValueNull = true;
                }

                if (name.equalsIgnoreCase("ModuleFeatureConfigurations")) { //NON-NLS
                    // Entered only when non-null, since the null is already consumed and
                    // readModuleFeatureConfiguration begins with beginObject.
                    if (!isValueNull) {
                        readModuleFeatureConfiguration(reader, configuration);
                    }
                } else if (name.equalsIgnoreCase("Success")) { //NON-NLS
                    configuration.success = isValueNull ? false : reader.nextBoolean();
                } else if (name.equalsIgnoreCase("TimeStamp")) { //NON-NLS
                    configuration.setTimeStampString(isValueNull ? "" : reader.nextString());
                } else if (name.equalsIgnoreCase("ErrorCode")) { //NON-NLS
                    configuration.setErrorCode(isValueNull ? "" : reader.nextString());
                } else if (name.equalsIgnoreCase("ErrorMessage")) { //NON-NLS
                    configuration.setErrorMessage(isValueNull ? "" : reader.nextString());
                } else if (!isValueNull) {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readJSON", e);
        }
        return configuration;
    }

    @Override
    @Nullable
    public ServiceConfig parse(@NonNull final String rawData) {
        try {
            StringReader stringReader = new StringReader(rawData);
            return  readConfiguration(new JsonReader(stringReader));
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network,"Exception in parseMessagingConfigurationResponse" + e);
            return null;
        }
    }
}
