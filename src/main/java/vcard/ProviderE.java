/*
 * Wraps VcfContact.provideE() as a Kotlin Function0; both constructors keep no state.
 */
package vcard;

import kotlin.jvm.functions.Function0;

public final class ProviderE implements Function0 {
    public ProviderE() {}

    @Override
    public final Object invoke() {
        return VcfContact.provideE();
    }

    public ProviderE(int i) {}
}
