package model;

/**
 * One organisation unit (member account) offered by the organisation switcher, with the counts of
 * what is waiting in it.
 */
public class Domain {
    public long memberId;
    public String organizationName;
    /** The unit the app acts as now. */
    public boolean defaultSelect;
    public int missedMessagesCounter;
    public int missedCallsCounter;
    public int missedVoiceMailsCounter;
    public int missedLegacyVoiceMailsCounter;
}
