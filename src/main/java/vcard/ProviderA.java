package vcard;

import callback.Action;

/**
 * Each invoke() calls VcfContact.provideA() afresh; the int constructor ignores its argument.
 */
public final class ProviderA implements Action {
    public ProviderA() {}

    @Override
    public final Object invoke() {
        return VcfContact.provideA();
    }

    public ProviderA(int i) {}
}
