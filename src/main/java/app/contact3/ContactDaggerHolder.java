/*
 * Holds a static StandardContactViewModel slot and the fully qualified class name that serves as
 * that view model's lazy class key in Hilt's map.
 */
package app.contact3;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated

@IdentifierNameString

public final class ContactDaggerHolder {

    @KeepFieldType

    public static StandardContactViewModel instance;

    /**
     * Must match the view model's class name exactly for the lazy key to resolve.
     */
    public static String lazyClassKeyName = "app.contact3.StandardContactViewModel";

}
