package vcard;

import callback.Action;

/**
 * Each invoke() calls VcfContact.provideE() afresh; the int constructor ignores its argument.
 */
public final class ProviderE implements Action {
    public ProviderE() {}

    @Override
    public final Object invoke() {
        return VcfContact.provideE();
    }

    public ProviderE(int i) {}
}
