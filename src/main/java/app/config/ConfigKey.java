package app.config;

/**
 * The settings the back office configures per member. Each is stored under its name; getKey() is
 * the key the back office's configuration uses for it: the name as words, e.g.
 * "Max Media File Size" for MaxMediaFileSize (matched ignoring case).
 */
public enum ConfigKey {
    AllowBiometricAuth,
    AllowImportAllPhoneContacts,
    AutomaticWhatsappSessionReactivation,
    ConsentEnabled,
    DispatchMessagingAllowed,
    EnableSIMManagement,
    ExpireQueuedMessagesAfterHours,
    HideVoiceOnlyMbnsFromUser,
    MaxAttachmentsAllowed,
    MaxMediaFileSize,
    MaxParticipantsForStandardConversation,
    MbnDistributionEnabled,
    MessagePreviewCharactersLength,
    MessagePreviewEnabled,
    MobileEnableWhatsNew,
    MobileRetentionPolicy,
    RetentionPolicy,
    ScheduledMessagingEnabled,
    VoiceSipPort,
    VoiceSipProtocol,
    VoiceSipUrl;

    public String getKey() {
        return name().replaceAll("(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
    }
}
