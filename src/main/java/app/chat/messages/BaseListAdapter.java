package app.chat.messages;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list adapters: a RecyclerView adapter of items of type T.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /** How the list shows its items; 0 is the plain list. */
    public final int mode;

    public BaseListAdapter(int mode) {
        this.mode = mode;
    }

    /** A new search text for the list; adapters that filter their items override this. */
    public void onQueryChanged(String query) {
    }
}
