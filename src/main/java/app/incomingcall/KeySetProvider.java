/*
 * Dagger factory for the Hilt view model key-set entry; get, getValue and isEnabled all answer
 * true. The shared instance lives in KeySetHolder, which the JVM initializes on the first
 * getInstance call.
 */
package app.incomingcall;

import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class KeySetProvider
        implements dagger.internal.Factory {
    public KeySetProvider() {
    }

    public static final class KeySetHolder {
        public static final KeySetProvider INSTANCE = new KeySetProvider(0);
    }

    public static KeySetProvider getInstance() {
        return KeySetHolder.INSTANCE;
    }

    public static boolean isEnabled() {
        return true;
    }

    public Boolean getValue() {
        return Boolean.TRUE;
    }

    @Override
    public Object get() {
        return Boolean.TRUE;
    }

    /**
     * The int is ignored; KeySetHolder uses this constructor to build the shared instance.
     */
    public KeySetProvider(int i) {
    }
}
