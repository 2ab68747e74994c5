/*
 * Receives non-null CachedFile lists through two methods, one for loads and one for updates.
 */
package app.media.bridge;

import id.CachedFile;

import androidx.annotation.NonNull;

import java.util.List;

public interface ListUpdateCallback {

    void onListLoaded(@NonNull List<CachedFile> list);

    void onListUpdated(@NonNull List<CachedFile> list);
}
