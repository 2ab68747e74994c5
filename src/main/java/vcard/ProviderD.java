package vcard;

import callback.Action;

/**
 * Each invoke() calls VcfContact.provideD() afresh; the int constructor ignores its argument.
 */
public final class ProviderD implements Action {
    public ProviderD() {}

    @Override
    public final Object invoke() {
        return VcfContact.provideD();
    }

    public ProviderD(int i) {}
}
