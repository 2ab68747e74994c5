/*
 * Turns a BackOffice configuration response string into a DomainConfig in one pass of a streaming
 * JsonReader. parse wraps the text and calls readConfiguration, which reads the top-level status
 * fields and hands the ModuleFeatureConfigurations and ServiceModules objects to nested readers.
 * When a reader succeeds, it consumes its own object from beginObject to endObject, which leaves
 * the caller's cursor on the next member. Recognized settings go into the shared DomainConfig's
 * parsed-configuration map under ConfigKey constant names, and the domain id goes through
 * setDomainId. Each reader catches and logs only IOException; other runtime exceptions rise to
 * parse, which returns null.
 */
package config.json;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import network.parser.JsonParser;

import app.chat.model.LogCategory;

import app.config.ConfigKey;
import app.config.DomainConfig;
import app.log.Logger3;

/**
 * Parses BackOffice configuration data
 */
public class BackOfficeConfigParser implements JsonParser<DomainConfig> {

    /**
     * Log tag for every message this parser writes; getClass() gives the runtime class, so a
     * subclass logs under its own simple name.
     */
    public String tag = this.getClass().getSimpleName();

    /**
     * Reads the Service section, routing Basic to readServiceBasic and Mbn to readServiceMbn;
     * these two names are matched case-sensitively, unlike the section names one level up, and any
     * other member is skipped whole.
     */
    public final void readService(JsonReader reader, final DomainConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // A JSON null has to be consumed with nextNull so the loop can read the next name;
                // the else-if chain then leaves nothing else to do for it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                }
                else if (name.equals("Basic")) {
                    readServiceBasic(reader, configuration);
                }
                else if (name.equals("Mbn")) {
                    readServiceMbn(reader, configuration);
                }
                else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readService", e);
        }
    }

    /**
     * Reads the Service.Mbn object, treating each non-null member as one Key/Value object for
     * readServiceMbnKeyValues.
     */
    public final void readServiceMbn(JsonReader reader, final DomainConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                }
                else {
                    readServiceMbnKeyValues(reader, name, configuration);
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readServiceMbn", e);
        }
    }

    /**
     * The Value is dispatched on the key read so far, so the Key member has to come before Value
     * in the object for the flag to be stored; both member names and the key text are compared
     * ignoring case.
     */
    public final void readServiceMbnKeyValues(JsonReader reader, String elementName, final DomainConfig configuration) {
        try {
            String key = "";
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                }
                else if (name.equalsIgnoreCase("Key")) { //NON-NLS
                    key = reader.nextString();
                }
                else if (name.equalsIgnoreCase("Value")) { //NON-NLS
                    if (ConfigKey.HideVoiceOnlyMbnsFromUser.getKey().equalsIgnoreCase(key)) {
                        // The map entry is named by the enum constant, not the JSON key text;
                        // nextBoolean throws IllegalStateException on a non-boolean, which none of
                        // these readers catch, so parse returns null.
                        configuration.getParsedConfigurations().put(ConfigKey.HideVoiceOnlyMbnsFromUser.name(), reader.nextBoolean());
                    }
                    else {
                        reader.skipValue();
                    }
                }
                else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readServiceBasicKeyValues", e);
        }
    }

    public final void readServiceBasic(JsonReader reader, final DomainConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                }
                else
                    readServiceBasicKeyValues(reader, name, configuration);
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readServiceBasic", e);
        }
    }

    /**
     * Same Key-then-Value pattern as readServiceMbnKeyValues, for two boolean settings. Example:
     * an object whose Key equals ConfigKey.AllowImportAllPhoneContacts.getKey() in any case,
     * followed by "Value": true, stores true under the name AllowImportAllPhoneContacts.
     */
    public final void readServiceBasicKeyValues(JsonReader reader, String elementName, final DomainConfig configuration) {
        try {
            String key = "";
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                }
                else if (name.equalsIgnoreCase("Key")) { //NON-NLS
                    key = reader.nextString();
                }
                else if (name.equalsIgnoreCase("Value")) { //NON-NLS
                    if (ConfigKey.AllowImportAllPhoneContacts.getKey().equalsIgnoreCase(key)) {
                        configuration.getParsedConfigurations().put(ConfigKey.AllowImportAllPhoneContacts.name(), reader.nextBoolean());
                    }
                    else if(ConfigKey.MobileEnableWhatsNew.getKey().equalsIgnoreCase(key)) {
                        configuration.getParsedConfigurations().put(ConfigKey.MobileEnableWhatsNew.name(), reader.nextBoolean());
                    }
                    else {
                        reader.skipValue();
                    }
                }
                else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readServiceBasicKeyValues", e);
        }
    }

    public final void readSecurity(JsonReader reader, final DomainConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                }
                else if (name.equals("Basic")) {
                    readBasic(reader, configuration);
                }
                else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readSecurity", e);
        }
    }

    /**
     * Passes each non-null member of Security.Basic to readKeyValueProperty with the member's
     * name, which decides how the value is read.
     */
    public final void readBasic(JsonReader reader, final DomainConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                }
                else
                    readKeyValueProperty(reader, name, configuration);
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network,"readBasic", e);
        }
    }

    /**
     * Collects Key and Value first and acts only after the object closes, so their order in the
     * JSON does not matter here. Example: member "Allow Biometric Authentication" holding
     * {"Key":"Allow Biometric Authentication","Value":false} gives value "false", and
     * AllowBiometricAuth is stored as Boolean false.
     */
    public final void readKeyValueProperty(JsonReader reader, String elementName, final DomainConfig configuration) {
        try {
            String key = null;
            String value = null;

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                boolean isValueNull = false;

                // A null does not end this iteration; isValueNull lets the Key and Value branches
                // record null and keeps the skip branches from touching a value already consumed.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    isValueNull = true;
                }
                if (name.equalsIgnoreCase("Key")) { //NON-NLS
                    key = isValueNull ? null : reader.nextString();
                }
                else if (name.equalsIgnoreCase("Value")) { //NON-NLS
                    // The value's type is chosen by the enclosing element's name
                    switch (elementName.toLowerCase(Locale.US)) {
                        case "autologout user session with no activity timeout (min)":
                            value = isValueNull ? null : reader.nextString();
                            break;
                        case "allow biometric authentication":
                            // The boolean is kept as text so one String can hold either kind of
                            // value; Boolean.valueOf turns it back when stored.
                            value = isValueNull ? null : Boolean.toString(reader.nextBoolean());
                            break;
                        default:
                            // For any other element the value stays null, so the check after the
                            // loop logs a warning for that object.
                            if (!isValueNull) {
                                reader.skipValue();
                            }
                            break;
                    }
                }
                else if (!isValueNull) {
                    reader.skipValue();
                }
            }
            reader.endObject();

            // A missing or null Key or Value only logs a warning and stores nothing.
            if (key != null && value != null) {
                switch (key.toLowerCase(Locale.US)) {
                    case "autologout user session with no activity timeout (min)":
                        break;
                    case "allow biometric authentication":
                        configuration.getParsedConfigurations().put(ConfigKey.AllowBiometricAuth.name(), Boolean.valueOf(value));
                        break;
                }
            } else {
                Logger3.logWarning(tag, LogCategory.Network,"readKeyValueProperty. Key or Value is NULL");
            }
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network, "readKeyValueProperty", e);
        }
    }

    /**
     * Dispatches the Service and Security sections, matched ignoring case; any other section is
     * skipped whole.
     */
    public final void readModuleFeatureConfiguration(JsonReader reader, final DomainConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                }
                else if (name.equalsIgnoreCase("Service")) { //NON-NLS
                    readService(reader, configuration);
                }
                else if (name.equalsIgnoreCase("Security")) { //NON-NLS
                    readSecurity(reader, configuration);
                }
                else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network, "readModuleFeatureConfiguration ", e);
        }
    }

    public final void readServiceModules(JsonReader reader, final DomainConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                }
                else if (name.equalsIgnoreCase("Service")) { //NON-NLS
                    readServiceModulesService(reader, configuration);
                }
                else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network, "readServiceModules ", e);
        }
    }

    public final void readServiceModulesService(JsonReader reader, final DomainConfig configuration) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                boolean isValueNull = false;
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    isValueNull = true;
                }

                // A null DomainId is stored as -1; nextLong also accepts a numeric string, and a
                // value that is not an exact long throws NumberFormatException, which only parse
                // catches.
                if (name.equalsIgnoreCase("DomainId")) { //NON-NLS
                    configuration.setDomainId(isValueNull ? -1 : reader.nextLong());
                }
                else if (!isValueNull) {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Logger3.logException(tag, LogCategory.Network, "readServiceModulesService", e);
        }
    }

    /**
     * Builds a fresh DomainConfig from the top-level object; after an IOException the partly
     * filled object is still returned. Null gives false for Success and empty strings for the text
     * fields.
     */
    public final DomainConfig readConfiguration(JsonReader reader) {
        DomainConfig configuration = new DomainConfig();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                boolean isValueNull = false;

                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    isValueNull = true;
                }

                // Nested sections are entered only when non-null, since the null is already
                // consumed and their readers begin with beginObject.
                if (name.equalsIgnoreCase("ModuleFeatureConfigurations")) { //NON-NLS
                    if (!isValueNull) {
                        readModuleFeatureConfiguration(reader, configuration);
                    }
                }
                else if (name.equalsIgnoreCase("ServiceModules")) { //NON-NLS
                    if (!isValueNull) {
                        readServiceModules(reader, configuration);
                    }
                }
                else if (name.equalsIgnoreCase("Success")) { //NON-NLS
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
            Logger3.logException(tag, LogCategory.Network, "readJSON", e);
        }
        return configuration;
    }

    @Override
    @Nullable
    public DomainConfig parse(@NonNull final String rawData) {
        try {
            StringReader stringReader = new StringReader(rawData);
            return  readConfiguration(new JsonReader(stringReader));
        } catch (Exception e) {
            Logger3.logError(tag, LogCategory.Network,"Exception in parseBackOfficeConfigurationResponse" + e);
            return null;
        }
    }
}
