/*
 * Shows the chat background choices as tiles, followed by one extra tile that asks the Listener to
 * import an image. setSelection loads the choices and the current one, while addBackground and
 * removeBackground keep the list in step with imports and removals. A tap on a tile marks it
 * through selectBackground and then reports it. Each tile compares its record with the selected
 * one by equals when bound, and only the match gets the selected label.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.sl2.R;

import java.util.ArrayList;
import java.util.List;

import backgrounds.BackgroundSelectionEvent;
import backgrounds.ConversationRecord;

/**
 * The grid of chat backgrounds (SetSelectBackgroundActivity): each wallpaper as its colour, each
 * imported image as itself with a remove button, the one selected marked, and last a tile that
 * imports an image. A tap selects a background.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.Holder> {

    public interface Listener {
        void onRemoveRequested(@NonNull ConversationRecord record);

        void onAddRequested();

        void onBackgroundClicked(@NonNull ConversationRecord background);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView tile;
        final TextView name;
        final View remove;

        Holder(View view) {
            super(view);
            tile = view.findViewById(R.id.backgroundTile);
            name = view.findViewById(R.id.backgroundName);
            remove = view.findViewById(R.id.removeButton);
        }
    }

    private final Listener listener;
    private final List<ConversationRecord> backgrounds = new ArrayList<>();
    /**
     * Starts as an empty record, so getSelectedBackground has an object to return before
     * setSelection is called.
     */
    private ConversationRecord selected = new ConversationRecord();

    public BackgroundAdapter(Listener listener) {
        this.listener = listener;
    }

    /** The backgrounds to choose from, with the one chosen. */
    public void setSelection(BackgroundSelectionEvent selection) {
        // A selection without a list keeps the tiles already shown and only moves the mark.
        if (selection.backgrounds != null) {
            backgrounds.clear();
            backgrounds.addAll(selection.backgrounds);
        }
        selectBackground(selection);
    }

    public void selectBackground(BackgroundSelectionEvent selection) {
        selected = selection.background;
        // Rebinds every tile, since both the previously selected tile and the new one need a new
        // label.
        notifyDataSetChanged();
    }

    public ConversationRecord getSelectedBackground() {
        return selected;
    }

    public void addBackground(ConversationRecord background) {
        backgrounds.add(background);
        notifyItemInserted(backgrounds.size() - 1);
    }

    public void removeBackground(ConversationRecord background) {
        // indexOf goes by equals. A record not in the list is ignored and nothing is announced.
        int index = backgrounds.indexOf(background);
        if (index >= 0) {
            backgrounds.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the backgrounds: with 4 backgrounds, positions 0 to 3 are backgrounds and
        // position 4 is the add tile.
        return backgrounds.size() + 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.background_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Context context = holder.itemView.getContext();
        // A recycled holder may still show the picture of an earlier image tile, so the image is
        // cleared before either branch runs.
        holder.tile.setImageDrawable(null);
        if (position == backgrounds.size()) {
            holder.tile.setBackgroundColor(context.getColor(R.color.wallpaperAddTile));
            holder.name.setText(R.string.chatBackgroundAddImage);
            holder.remove.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> listener.onAddRequested());
            return;
        }
        ConversationRecord background = backgrounds.get(position);
        String name;
        if (background.isColor()) {
            int color = background.getWallpaper().color;
            // color is a colour resource id. 0 means the wallpaper has none, and the default tile
            // colour is used instead.
            holder.tile.setBackgroundColor(context.getColor(color != 0 ? color : R.color.wallpaperTile));
            name = context.getString(background.getWallpaper().label);
            holder.remove.setVisibility(View.GONE);
        } else {
            holder.tile.setBackgroundColor(context.getColor(R.color.wallpaperTile));
            holder.tile.setImageDrawable(ConversationRecord.loadDrawable(background.getFileName()));
            name = context.getString(R.string.image);
            holder.remove.setVisibility(View.VISIBLE);
            holder.remove.setOnClickListener(v -> listener.onRemoveRequested(background));
        }
        holder.name.setText(background.equals(selected) ? context.getString(R.string.chatBackgroundSelected, name) : name);
        holder.itemView.setOnClickListener(v -> {
            // Marks the tile before telling the listener, so the grid already shows the new choice
            // when onBackgroundClicked runs.
            selectBackground(new BackgroundSelectionEvent(background));
            listener.onBackgroundClicked(background);
        });
    }
}
