package app.contacts;

/**
 * The modules that SyncManager syncs per member. The name is the key under which the last sync
 * time is stored; interval is the least time in ms between two syncs of the module.
 */
public enum SyncType {
    Contacts(60 * 60 * 1000L),
    Groups(60 * 60 * 1000L),
    Messages(15 * 60 * 1000L),
    Profiles(60 * 60 * 1000L),
    CallLogs(15 * 60 * 1000L),
    BlockedNumbers(60 * 60 * 1000L),
    ExchangeContacts(60 * 60 * 1000L),
    MessagingConfig(24 * 60 * 60 * 1000L),
    VoiceConfig(24 * 60 * 60 * 1000L);

    public final long interval;

    SyncType(long interval) {
        this.interval = interval;
    }
}
