/*
 * Click listener for one voicemail list row that reports the row's position and CallItem, both
 * fixed at construction, to the adapter's onItemClick.
 */
package voicemail;

import android.view.View;

import app.chat.model.CallItem;

public final class ItemClickListener implements View.OnClickListener {
  public final VoiceMailListAdapter adapter;

  public final int position;

  public final CallItem item;

  public ItemClickListener(VoiceMailListAdapter adapter, int position, CallItem item) {
    this.adapter = adapter;
    this.position = position;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    adapter.onItemClick(position, item);
  }
}
