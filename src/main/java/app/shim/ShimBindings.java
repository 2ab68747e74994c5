package app.shim;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/** Module of the task services; their factories are the app.sync Provide*Factory classes. */
@Module
@InstallIn(SingletonComponent.class)
public final class ShimBindings {
}
