/*
 * Wraps VcfContact.provideC() as a Kotlin Function0; both constructors keep no state.
 */
package vcard;

import kotlin.jvm.functions.Function0;

public final class ProviderC implements Function0 {
    public ProviderC() {}

    @Override
    public final Object invoke() {
        return VcfContact.provideC();
    }

    public ProviderC(int i) {}
}
