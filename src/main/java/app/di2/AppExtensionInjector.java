/*
 * Hilt entry point on the singleton component with one method that fills a CTAppExtension
 * instance's injected members.
 */
package app.di2;

import com.dravenex.sl2.CTAppExtension;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = CTAppExtension.class)
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface AppExtensionInjector {
    void injectCTAppExtension(CTAppExtension extension);
}
