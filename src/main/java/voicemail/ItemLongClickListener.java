/*
 * Long-click listener for a voicemail row that passes the row's CallItem, fixed at construction,
 * to the adapter's onItemLongClick; unlike the click listener, it carries no position.
 */
package voicemail;

import android.view.View;

import app.chat.model.CallItem;

public final class ItemLongClickListener implements View.OnLongClickListener {
  public final VoiceMailListAdapter adapter;

  public final CallItem item;

  public ItemLongClickListener(VoiceMailListAdapter adapter, CallItem item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public final boolean onLongClick(View view) {
    adapter.onItemLongClick(item);
    // The long click is always consumed
    return true;
  }
}
