package app.modules;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/** Module of the QR code writer; its factory is app.di3.StorageProvider. */
@Module
@InstallIn(SingletonComponent.class)
public final class BarcodeBindings {
}
