package vcard;

import callback.Action;

/**
 * Each invoke() calls VcfContact.provideC() afresh; the int constructor ignores its argument.
 */
public final class ProviderC implements Action {
    public ProviderC() {}

    @Override
    public final Object invoke() {
        return VcfContact.provideC();
    }

    public ProviderC(int i) {}
}
