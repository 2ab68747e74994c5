/*
 * Factory that yields Boolean true, the value bound under the HiltViewModelMap.KeySet qualifier.
 * get() delegates to getValue(), which delegates to isEnabled(). getInstance returns one shared
 * instance, kept in a nested holder class.
 */
package app.contact3;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated

@QualifierMetadata(

        "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")

@ScopeMetadata

public final class ContactKeySetProvider implements Factory {

    public ContactKeySetProvider() {

    }

    public ContactKeySetProvider(int i) {

    }

    public Boolean getValue() {

        return isEnabled();

    }

    @Override

    public Object get() {

        return getValue();

    }

    public static ContactKeySetProvider getInstance() {

        return ContactKeySetProvider.ContactKeySetHolder.INSTANCE;

    }

    public static boolean isEnabled() {

        return true;

    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when this class is first used by getInstance,
     * with no explicit locking.
     */
    public static final class ContactKeySetHolder {

        public static final ContactKeySetProvider INSTANCE =

                new ContactKeySetProvider(0);

    }

}
