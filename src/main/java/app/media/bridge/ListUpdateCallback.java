package app.media.bridge;

import app.media.cache.CachedFile;

import j.o0_2;

import java.util.List;

public interface ListUpdateCallback {

    /**
     * Both methods receive the whole list as a List<CachedFile>.
     */
    void onListLoaded(@o0_2 List<CachedFile> list);

    void onListUpdated(@o0_2 List<CachedFile> list);
}
