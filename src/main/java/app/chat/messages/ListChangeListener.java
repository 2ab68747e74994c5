package app.chat.messages;

import java.util.List;

/**
 * Batch callbacks report lists of items; onItemAdded reports a single item.
 */
public interface ListChangeListener<T>
{
    void onItemsAdded(List<T> items);
    void onItemsRemoved(List<T> items);
    void onItemsReplaced(List<T> items);
    void onItemAdded(T item);
}
