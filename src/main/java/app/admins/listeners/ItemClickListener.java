package app.admins.listeners;

import android.view.View;

public final class ItemClickListener implements android.view.View.OnClickListener {
  public final ItemList owner;

  public final ItemList.Item item;

  public ItemClickListener(ItemList owner, ItemList.Item item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void onClick(View v) {

  // Passes the item captured at construction, not anything derived from the clicked view.
  owner.onItemClick(item);  }
}
