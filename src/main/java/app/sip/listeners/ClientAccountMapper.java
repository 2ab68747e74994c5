/*
 * A Function that casts its argument to ConferenceParticipant and returns toMaskedString(true);
 * both constructors do nothing.
 */
package app.sip.listeners;

import java.util.function.Function;

import app.voip.ConferenceParticipant;

public final class ClientAccountMapper implements Function
{
    public ClientAccountMapper() {}

    public ClientAccountMapper( int ignored ) {}

    @Override
    public final Object apply( Object xml ) { return ( (ConferenceParticipant)xml ).toMaskedString( true ); }
}
