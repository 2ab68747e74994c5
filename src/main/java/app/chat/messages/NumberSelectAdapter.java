/*
 * Lists phone numbers with checkboxes in a paged RecyclerView, where a null entry in items marks
 * the loading footer row. getItemViewType maps a null entry to the footer layout, and
 * onBindViewHolder skips it. Tapping a row reports the checkbox's next state to the
 * NumberSelectListener and flips the box. The item's own changed flag, which binds read back, is
 * set only through selectItem and deselectItem.
 */
package app.chat.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.chat.model.PhoneNumber;

import mime.CountryFlagLoader;
import mime.PhoneFormatter;

public class NumberSelectAdapter extends BaseListAdapter<PhoneNumber, NumberSelectAdapter.NumberViewHolder>
{
    /**
     * View type ids: getItemViewType returns typeFooter for a null entry and typeItem otherwise,
     * and onCreateViewHolder picks the layout from them.
     */
    public final int typeItem = 0;
    public final int typeFooter = 1;

    public ArrayList<PhoneNumber> items;

    public interface NumberSelectListener
    {
        void onItemChecked(PhoneNumber item);
        void onItemUnchecked(PhoneNumber item);
    }

    public NumberSelectListener listener;

    public NumberSelectAdapter(@NonNull NumberSelectListener listener)
    {
        super(0);
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Search has no effect here: the query is ignored and the list stays unchanged.
     */
    @Override
    public void onQueryChanged(String query)
    {
    }

    /**
     * Appends a null entry as the footer. removeLoadingFooter checks only the last entry, so items
     * added after the footer leave it in place.
     */
    public void addLoadingFooter()
    {
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(@NonNull ArrayList<PhoneNumber> moreItems)
    {
        int startIndex = items.isEmpty() ? 0 : items.size();
        items.addAll(moreItems);
        notifyItemRangeInserted(startIndex, moreItems.size());
    }

    /**
     * The item must be in items by equals; otherwise indexOf gives -1 and get throws
     * IndexOutOfBoundsException.
     */
    public void deselectItem(PhoneNumber deselectedItem)
    {
        int position = items.indexOf(deselectedItem);
        items.get(position).setChanged(false);
        notifyItemChanged(position);
    }

    public void detachListener()
    {
        listener = null;
    }

    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder holder, int position)
    {
        PhoneNumber item = items.get(position);

        if (item == null)
            return;

        holder.rootView.setTag(item);
        holder.rootView.setOnClickListener(view -> toggleChecked(view));

        String numberWithPlus = PhoneFormatter.format(item.getMbn());
        holder.numberView.setText(numberWithPlus);
        // The check state comes from the item's flag, so recycled rows show the right state.
        holder.checkBox.setChecked(item.isChanged());
        CountryFlagLoader.loadFlag(holder.flagView, item.getCountryCode());
        holder.countryView.setText(CountryFlagLoader.getCountryName(item.getCountryId()));
    }

    private void toggleChecked(View view)
    {
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        // The box state is read before it is flipped, so tapping an unchecked box reports
        // onItemChecked and then shows it checked.
        if (!checkBox.isChecked())
            listener.onItemChecked((PhoneNumber) view.getTag());
        else
            listener.onItemUnchecked((PhoneNumber) view.getTag());

        checkBox.setChecked(!checkBox.isChecked());
    }

    @Override
    @NonNull
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        int layout = viewType == typeItem ? R.layout.ct_select_mbn_list_item : R.layout.ct_list_loading_footer;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new NumberViewHolder(view);
    }

    /**
     * Expects a non-empty list, and removes the last entry only when it is the null footer.
     */
    public void removeLoadingFooter()
    {
        final int index = items.size() - 1;
        if (items.get(index) == null)
        {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Same precondition as deselectItem: the item must be present, or get throws.
     */
    public void selectItem(PhoneNumber selectedItem)
    {
        int position = items.indexOf(selectedItem);
        items.get(position).setChanged(true);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        return items.get(position) == null ? typeFooter : typeItem;
    }

    public static class NumberViewHolder extends RecyclerView.ViewHolder
    {
        public View rootView;
        public CheckBox checkBox;
        public ImageView flagView;
        public SecureTextView countryView;
        public SecureTextView numberView;

        public NumberViewHolder(View itemView)
        {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootLayout);
            checkBox = itemView.findViewById(R.id.checkBox);
            flagView = itemView.findViewById(R.id.mbnFlag);
            countryView = itemView.findViewById(R.id.mbnCountry);
            numberView = itemView.findViewById(R.id.number);
        }
    }
}
