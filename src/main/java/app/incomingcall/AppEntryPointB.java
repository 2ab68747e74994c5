/*
 * Has the same shape as AppEntryPointA: a Dagger-generated class with one static view model field
 * and a name string.
 */
package app.incomingcall;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class AppEntryPointB {

    @KeepFieldType
    public static IncomingCallViewModel component;

    public static String componentName = "jg.d";
}
