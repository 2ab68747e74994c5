/*
 * Dagger factory that returns the constant true bound under HiltViewModelMap.KeySet for
 * ConversationViewModel, matching enabled() in LifecycleModule; get boxes that value through
 * getKeySetValue. The nested holder class builds its single shared instance the first time
 * getInstance is called.
 */
package app.conversation2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Provides the {@code true} value bound for the view model's key set entry.
 */
@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class KeySetProvider implements Factory {
    public static final class SingletonHolder {
        public static final KeySetProvider INSTANCE = new KeySetProvider(0);
    }

    public KeySetProvider() {}

    public static KeySetProvider getInstance() {
        return KeySetProvider.SingletonHolder.INSTANCE;
    }

    public static boolean isKeySetEnabled() {
        return true;
    }

    @Override
    public Object get() {
        return getKeySetValue();
    }

    public Boolean getKeySetValue() {
        return isKeySetEnabled();
    }

    public KeySetProvider(int ignored) {}
}
