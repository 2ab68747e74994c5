/*
 * Binds four application-wide types for the Hilt singleton component, each built once per
 * component. Two come from their classes' own getInstance singletons, and the other two are built
 * here as new objects.
 */
package app.di3;

import android.content.Context;

import audio.AudioPlayer;

import session.SessionStore;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

import app.base.AppStringProvider;
import app.base.StringProvider;

import loader.FileLoader;

/** The application-wide singletons of the graph that have no factory of their own. */
@Module
@InstallIn(SingletonComponent.class)
public final class AppSingletonModule {
    public static final AppSingletonModule INSTANCE = new AppSingletonModule();

    /**
     * Dagger keys the binding on the return type, so this method supplies every injected
     * StringProvider, built on the application context.
     */
    @Provides
    @Singleton
    public StringProvider provideSessionManager(@ApplicationContext Context context) {
        return new AppStringProvider(context);
    }

    @Provides
    @Singleton
    public AudioPlayer provideAudioPlayer() {
        return AudioPlayer.getInstance();
    }

    @Provides
    @Singleton
    public SessionStore provideRingtonePlayer() {
        return new SessionStore();
    }

    @Provides
    @Singleton
    public FileLoader provideFileSharer() {
        return FileLoader.getInstance();
    }
}
