package app.conversation3;

import androidx.annotation.NonNull;

/**
 * Lifecycle-style hooks and search-text changes for group and conversation fragments.
 */
public interface FragmentCallbacks
{
    void onStart3();
    void onResume2();
    void onFilterChanged(@NonNull final String filter);
    void onPause2();
    void onStop2();
    void onDestroy2();
    void onVisibilityChanged(final boolean isVisible);
}
