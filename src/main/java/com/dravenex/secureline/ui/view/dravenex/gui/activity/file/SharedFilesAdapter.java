package com.dravenex.secureline.ui.view.dravenex.gui.activity.file;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.ui.binding.SharedFileItemBinding;
import id.CachedFile;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mime.BitmapUtils;
import push.MessageAttachment;

/**
 * The grid of a conversation's shared files: a preview for downloaded images, an icon by kind for
 * the rest (with the play mark on videos), and the file name. A tap hands the file to onClick.
 */
public class SharedFilesAdapter extends RecyclerView.Adapter<SharedFilesAdapter.FileViewHolder> {

    private static final int THUMBNAIL_SIZE = 256;

    public final List<MessageAttachment> items;
    private final Function1<MessageAttachment, Unit> onClick;

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public final SharedFileItemBinding binding;

        public FileViewHolder(@NonNull SharedFileItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public SharedFilesAdapter(@NonNull List<MessageAttachment> items, @NonNull Function1<MessageAttachment, Unit> onClick) {
        this.items = new ArrayList<>(items);
        this.onClick = onClick;
    }

    /** Where the file stands in the grid; -1 when it is not shown. */
    public int positionOf(@NonNull MessageAttachment attachment) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAttachmentId() == attachment.getAttachmentId()) return i;
        }
        return -1;
    }

    /** Redraws the files of that name, e.g. once a video has been downloaded and can show its preview. */
    public void updateThumbnail(@Nullable String fileName) {
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(items.get(i).getFileName(), fileName)) notifyItemChanged(i);
        }
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder(SharedFileItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        MessageAttachment item = items.get(position);
        holder.binding.fileName.setText(item.getFileName());
        Bitmap preview = null;
        if (item.isDownloaded() && item.getContentType() != null && item.getContentType().startsWith("image/")) {
            preview = BitmapUtils.createThumbnail(CachedFile.fromPath(item.getPath()), THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        }
        if (preview != null) {
            holder.binding.iconImageThumb.setImageBitmap(preview);
            holder.binding.iconImageThumb.setVisibility(View.VISIBLE);
            holder.binding.icon.setVisibility(View.GONE);
        } else {
            holder.binding.iconImageThumb.setVisibility(View.GONE);
            holder.binding.icon.setImageResource(item.getIconResId());
            holder.binding.icon.setVisibility(View.VISIBLE);
        }
        holder.binding.videoActions.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> onClick.invoke(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
