/*
 * Click listener bound to one TextMessage. Every click, whatever view was clicked, passes that
 * message to the adapter's onItemClicked callback as read at click time.
 */
package app.admins.listeners;

import android.view.View;

import app.chat.model.TextMessage;
import itemlist.ItemAdapter;

public final class ItemClickListener implements android.view.View.OnClickListener {
  public final ItemAdapter owner;

  public final TextMessage item;

  public ItemClickListener(ItemAdapter owner, TextMessage item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void onClick(View v) {

  owner.getOnItemClicked().invoke(item);  }
}
