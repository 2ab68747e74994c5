package app.di2;

import com.dravenex.sl2.CTAppExtension;

@f10.a_2(topLevelClass = CTAppExtension.class)
@h10.e_2
@q00.e_2(g10.a_2.class)
public interface AppExtensionInjector {
    /**
     * Fills the extension's fields; InjectableExtensionBase calls this at most once per instance.
     */
    void inject(CTAppExtension extension);
}
