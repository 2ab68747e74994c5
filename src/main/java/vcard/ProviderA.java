/*
 * Wraps VcfContact.provideA() as a Kotlin Function0; both constructors keep no state.
 */
package vcard;

import kotlin.jvm.functions.Function0;

public final class ProviderA implements Function0 {
    public ProviderA() {}

    @Override
    public final Object invoke() {
        return VcfContact.provideA();
    }

    public ProviderA(int i) {}
}
