/*
 * Dagger-generated class holding only a static IncomingCallViewModel field and a component name
 * string, with no methods.
 */
package app.incomingcall;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class AppEntryPointA {

    @KeepFieldType
    public static IncomingCallViewModel component;

    public static String componentName = "jg.d";
}
