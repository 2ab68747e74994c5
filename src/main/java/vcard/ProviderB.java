/*
 * Wraps VcfContact.provideB() as a Kotlin Function0; both constructors keep no state.
 */
package vcard;

import kotlin.jvm.functions.Function0;

public final class ProviderB implements Function0 {
    public ProviderB() {}

    @Override
    public final Object invoke() {
        return VcfContact.provideB();
    }

    public ProviderB(int i) {}
}
