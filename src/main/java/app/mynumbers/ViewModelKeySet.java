/*
 * Dagger factory for the value qualified by HiltViewModelMap.KeySet; get, getFlag and isEnabled
 * all answer true. getInstance returns the one instance held by SingletonHolder, which the JVM
 * creates on first access to that nested class.
 */
package app.mynumbers;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class ViewModelKeySet implements Factory {
    public ViewModelKeySet() {}

    public static ViewModelKeySet getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static boolean isEnabled() {
        return true;
    }

    public Boolean getFlag() {
        return Boolean.TRUE;
    }

    @Override
    public Object get() {
        return Boolean.TRUE;
    }

    public ViewModelKeySet(int i) {}

    public static final class SingletonHolder {
        public static final ViewModelKeySet INSTANCE = new ViewModelKeySet(0);
    }
}
