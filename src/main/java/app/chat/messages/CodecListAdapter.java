/*
 * Shows each codec of a fixed list as a ticked row and keeps its own set of ticked codecs, which
 * taps flip. The caller reads the result through getSelectionList, which puts the ticked codecs
 * back into the order of the codec list, and through getSelectedCount. Calling release cuts off
 * the listener, so later taps no longer report out.
 */
package app.chat.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.voip.Codec;

/**
 * The audio codec list of SetAudioCodecActivity: one ticked row a codec; a tap flips the tick and
 * tells the listener. The selection keeps the order of the codec list.
 */
public class CodecListAdapter extends RecyclerView.Adapter<CodecListAdapter.CodecViewHolder> {

    public interface CodecSelectionListener {
        void onCodecSelected(Codec currentCodec);
    }

    private final List<Codec> codecs;
    private final List<Codec> selected;
    @Nullable
    private CodecSelectionListener listener;

    public CodecListAdapter(@NonNull List<Codec> codecs, @NonNull List<Codec> selected, @NonNull CodecSelectionListener listener) {
        this.codecs = codecs;
        // A copy, so taps change only this adapter's selection and not the caller's list.
        this.selected = new ArrayList<>(selected);
        this.listener = listener;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** The ticked codecs, in the order of the list. */
    @NonNull
    public List<Codec> getSelectionList() {
        List<Codec> result = new ArrayList<>();
        for (Codec codec : codecs) {
            // Walking codecs rather than selected restores list order, since a re-ticked codec is
            // appended at the end of selected; for codecs [A, B, C] with C ticked before B,
            // selected is [C, B] and the result is [B, C].
            if (selected.contains(codec)) result.add(codec);
        }
        return result;
    }

    /** Drops the listener; later taps only flip the tick. */
    public void release() {
        listener = null;
    }

    @NonNull
    @Override
    public CodecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        return new CodecViewHolder((CheckedTextView) row);
    }

    @Override
    public void onBindViewHolder(@NonNull CodecViewHolder holder, int position) {
        Codec codec = codecs.get(position);
        holder.row.setText(codec.nameResId);
        holder.row.setChecked(selected.contains(codec));
        holder.row.setOnClickListener(v -> {
            // remove returns false when the codec was not ticked, so this one step either unticks
            // it or, failing that, ticks it.
            if (!selected.remove(codec)) selected.add(codec);
            holder.row.setChecked(selected.contains(codec));
            if (listener != null) listener.onCodecSelected(codec);
        });
    }

    @Override
    public int getItemCount() {
        return codecs.size();
    }

    static class CodecViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView row;

        CodecViewHolder(@NonNull CheckedTextView row) {
            super(row);
            this.row = row;
        }
    }
}
