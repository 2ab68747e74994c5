/*
 * Lifecycle, visibility and text-filter hooks for tab fragments; BaseGroupFragment gives empty
 * defaults for all but onTabResume.
 */
package app.conversation3;

import androidx.annotation.NonNull;

public interface FragmentCallbacks
{
    void onTabStart();
    void onTabResume();
    void onFilterChanged(@NonNull final String filter);
    void onTabPause();
    void onTabStop();
    void onTabDestroy();
    void onVisibilityChanged(final boolean isVisible);
}
