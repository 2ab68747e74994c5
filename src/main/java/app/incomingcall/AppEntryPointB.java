package app.incomingcall;

import u10.j_2;
import u10.m_2;

@u10.e_2
@j_2
public final class AppEntryPointB {

    @m_2
    public static IncomingCallViewModel component;

    /**
     * AppEntryPointA holds the same string, so change both together.
     */
    public static String componentName = "jg.d";
}
