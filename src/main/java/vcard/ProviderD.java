/*
 * Wraps VcfContact.provideD() as a Kotlin Function0; both constructors keep no state.
 */
package vcard;

import kotlin.jvm.functions.Function0;

public final class ProviderD implements Function0 {
    public ProviderD() {}

    @Override
    public final Object invoke() {
        return VcfContact.provideD();
    }

    public ProviderD(int i) {}
}
