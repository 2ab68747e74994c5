/*
 * Supplies an SmsRetrieverClient built from the application context to Hilt's view model
 * component, one client per component.
 */
package app.di3;

import android.content.Context;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.android.scopes.ViewModelScoped;

/** Gives each view model component its own SMS retriever client for the SMS verification screen. */
@Module
@InstallIn(ViewModelComponent.class)
public final class ViewModelScopedModule {
    public static final ViewModelScopedModule INSTANCE = new ViewModelScopedModule();

    @Provides
    @ViewModelScoped
    public SmsRetrieverClient provideVerificationClient(@ApplicationContext Context context) {
        return SmsRetriever.getClient(context);
    }
}
