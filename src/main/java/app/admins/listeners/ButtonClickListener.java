package app.admins.listeners;

import android.view.View;

import contactcategory.ui.FilterExchangeContactByCategoryBottomDialog;

public final class ButtonClickListener implements android.view.View.OnClickListener {
  public final FilterExchangeContactByCategoryBottomDialog owner;

  public ButtonClickListener(FilterExchangeContactByCategoryBottomDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {

  // Ignores which view was clicked. Every click applies the selected categories.
  owner.calculateSelectedCategories();  }
}
