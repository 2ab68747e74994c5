package vcard;

import callback.Action;

/**
 * Each invoke() calls VcfContact.provideB() afresh; the int constructor ignores its argument.
 */
public final class ProviderB implements Action {
    public ProviderB() {}

    @Override
    public final Object invoke() {
        return VcfContact.provideB();
    }

    public ProviderB(int i) {}
}
