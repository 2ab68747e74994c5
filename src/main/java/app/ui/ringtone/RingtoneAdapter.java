/*
 * Shows ringtones as rows with a checkbox and keeps one selected ringtone. onBindViewHolder stores
 * each Ringtone as the tag of its row container and makes the adapter that container's click
 * listener. onClick reads the tag back, clears the old selection with deselectRingtone, marks the
 * new one, and then reports it to selectionListener. Selection is held in two places that must
 * agree: the selectedRingtone field and each Ringtone's own selected flag, which binding reads to
 * tick the checkbox.
 */
package app.ui.ringtone;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.chat.messages.BaseListAdapter;

public class RingtoneAdapter extends BaseListAdapter<Ringtone,
        RingtoneAdapter.RingtoneViewHolder> implements View.OnClickListener {

    /**
     * The adapter owns this list: setRingtones copies the items into it instead of keeping the
     * caller's list, so later changes to that list do not reach the view.
     */
    public @NonNull List<Ringtone> ringtones = new ArrayList<>();
    public @NonNull SelectionListener selectionListener = new NoOpRingtoneSelectionListener(0);
    /**
     * Null while nothing is selected; deselectRingtone leaves it null whenever its argument is not
     * null.
     */
    public @Nullable Ringtone selectedRingtone;

    public RingtoneAdapter() {
        super(0);
    }

    public RingtoneAdapter(@NonNull SelectionListener listener) {
        super(0);
        selectionListener = listener;
    }

    @Override
    public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.custom_tones_item, parent, false);
        return new RingtoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RingtoneViewHolder holder, int position) {
        final Ringtone tone = ringtones.get(position);
        // The checkbox follows the Ringtone's own flag, so a recycled row shows the right state
        // only if setSelected was kept in step.
        holder.checkBox.setChecked(tone.isSelected());
        // Type 3 tones are shown with the custom tone label format
        if(tone.getType() == 3){
            holder.nameView.setText(holder.nameView.getContext()
                .getString(R.string.customToneName, tone.getName()));
        }else {
            holder.nameView.setText(tone.getName());
        }
        // onClick finds the ringtone for a row through this tag; a row without a Ringtone tag is
        // ignored by its instanceof check.
        holder.container.setTag(tone);
        holder.container.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setRingtones(@NonNull List<Ringtone> ringtones) {
        this.ringtones.clear();
        this.ringtones.addAll(ringtones);
        notifyDataSetChanged();
    }

    public void addRingtone(@NonNull Ringtone ringtone) {
        ringtones.add(ringtone);
        // The new item is at index size minus one; for example, after adding to three items the
        // size is 4 and row 3 is inserted.
        notifyItemInserted(ringtones.size() - 1);
    }

    public void addRingtoneFirst(@NonNull Ringtone ringtone) {
        // Duplicates are detected with equals, so a ringtone already in the list leaves both the
        // list and the view unchanged; addRingtone has no such check.
        if (ringtones.contains(ringtone)) return;
        ringtones.add(0, ringtone);
        notifyItemInserted(0);
    }

    @Nullable
    public Ringtone getSelectedRingtone() {
        return selectedRingtone;
    }

    public void selectRingtone(@NonNull Ringtone ringtone) {
        // Looks the ringtone up by equals and flags the list's own instance, which is the object
        // binding reads. A ringtone that is not in the list is ignored. An earlier selection is
        // not cleared here; onClick calls deselectRingtone first.
        int index = ringtones.indexOf(ringtone);
        if (index != -1) {
            selectedRingtone = ringtones.get(index);
            selectedRingtone.setSelected(true);
            notifyItemChanged(index);
        }
    }

    public void clearSelection() {
        deselectRingtone(selectedRingtone);
    }

    public static void onRingtoneFocused(Ringtone ringtone) {
    }

    public static void onRingtoneDeselected(Ringtone ringtone) {
    }

    @Override
    public void onClick(View view) {
        // Binding registers this adapter only on row containers, so clicks from any other view are
        // ignored.
        if (view.getId() != R.id.container) {
            return;
        }
        if (!(view.getTag() instanceof Ringtone)) {
            return;
        }
        Ringtone ringtone = (Ringtone) view.getTag();
        // Clicking the ringtone that is already selected skips the state change, but the listener
        // below is still notified.
        if (!ringtone.equals(selectedRingtone)) {
            deselectRingtone(selectedRingtone);
            // Ticks the checkbox inside the clicked row directly; selectRingtone also calls
            // notifyItemChanged, so the row is rebound from the flag.
            CheckBox checkBox = view.findViewById(R.id.checkBox);
            checkBox.setChecked(true);
            selectedRingtone = ringtone;
            selectedRingtone.setSelected(true);
            selectRingtone(selectedRingtone);
        }
        selectionListener.onRingtoneSelected(selectedRingtone);
    }

    /**
     * Clears the flag on the list's matching instance and refreshes its row, then sets
     * selectedRingtone to null even if the ringtone was not in the list. A null argument returns
     * at once and leaves the field as it was.
     */
    public final void deselectRingtone(@Nullable Ringtone ringtone) {
        if (ringtone == null) return;
        int index = ringtones.indexOf(ringtone);
        if (index != -1) {
            selectedRingtone = ringtones.get(index);
            selectedRingtone.setSelected(false);
            notifyItemChanged(index);
        }
        selectedRingtone = null;
    }

    public static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public CheckBox checkBox;
        public TextView nameView;

        public RingtoneViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.container);
            this.checkBox = view.findViewById(R.id.checkBox);
            this.nameView = view.findViewById(R.id.name);
        }
    }

    /**
     * onClick calls this with the selected ringtone after each click on a row container, including
     * a repeated click on the same row.
     */
    public interface SelectionListener {
        void onRingtoneSelected(@NonNull Ringtone ringtone);
    }
}
