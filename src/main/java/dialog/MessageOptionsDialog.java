/*
 * Shows one clickable row per action allowed for a message file and reports the pick through the
 * fragment result API. Factory.newInstance stores the file's id, MIME type and name as arguments;
 * onCreateView asks optionsFor which actions apply and labelOf for each row's text; a click writes
 * the option name and file id under REQUEST_KEY and dismisses. The receiving screen decodes that
 * bundle with Factory.getOption and getAttachment.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dravenex.sl2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.contacts.FileDao;
import push.MessageAttachment;
import util.DeviceManagement;

/**
 * What can be done with a file of a message: preview an image, play audio or video, add a vCard
 * to the contacts, share it or save it. The pick goes back to the screen as the fragment result
 * MESSAGE_OPTIONS_REQUEST_KEY, with the option and the file's id.
 */
public class MessageOptionsDialog extends DialogFragment {

    /**
     * getOption reads results back with valueOf, so constants are matched by their names.
     */
    public enum MessageOption {
        PREVIEW_IMAGE,
        PLAY_MEDIA,
        SHARE,
        DOWNLOAD,
        SAVE_TO_BB_CONTAINER,
        SAVE_TO_MOBILE_IRON_APP,
        SAVE_TO_MI,
        VCF_ADD_TO_CONTACTS
    }

    public static final String REQUEST_KEY = "MESSAGE_OPTIONS_REQUEST_KEY";
    static final String OPTION = "OPTION";
    static final String FILE_ID = "FILE_ID";

    /** Makes the dialog for a file and reads its result. */
    public static final class Factory {
        public MessageOptionsDialog newInstance(@NonNull MessageAttachment attachment) {
            MessageOptionsDialog dialog = new MessageOptionsDialog();
            Bundle args = new Bundle();
            args.putLong(FILE_ID, attachment.getFileId());
            args.putString("MIME", attachment.getMimeType());
            args.putString("NAME", attachment.getFileName());
            dialog.setArguments(args);
            return dialog;
        }

        @Nullable
        public MessageOption getOption(@Nullable Bundle result) {
            String name = result != null ? result.getString(OPTION) : null;
            // valueOf would throw on an unknown name; only this dialog writes OPTION, always from
            // option.name().
            return name != null ? MessageOption.valueOf(name) : null;
        }

        @Nullable
        public MessageAttachment getAttachment(@Nullable Bundle result) {
            // containsKey keeps getLong's default of 0 from being looked up as a real id; the
            // attachment is fetched again from FileDao rather than carried in the bundle.
            return result != null && result.containsKey(FILE_ID) ? FileDao.getInstance().findById(result.getLong(FILE_ID)) : null;
        }
    }

    public static final Factory FACTORY = new Factory();

    /** The options a file of that type and name gets. */
    static List<MessageOption> optionsFor(@Nullable String mimeType, @Nullable String fileName) {
        // Both inputs are lower-cased and null becomes empty, so "CARD.VCF" still matches and a
        // null type adds no media options.
        String mime = mimeType != null ? mimeType.toLowerCase(Locale.ROOT) : "";
        String name = fileName != null ? fileName.toLowerCase(Locale.ROOT) : "";
        List<MessageOption> options = new ArrayList<>();
        if (mime.startsWith("image/")) options.add(MessageOption.PREVIEW_IMAGE);
        if (mime.startsWith("audio/") || mime.startsWith("video/")) options.add(MessageOption.PLAY_MEDIA);
        if (mime.contains("vcard") || name.endsWith(".vcf")) options.add(MessageOption.VCF_ADD_TO_CONTACTS);
        if (DeviceManagement.isSharingEnabled()) options.add(MessageOption.SHARE);
        // One saving action is always added last, so the list is never empty; "image/png" with
        // sharing on and isMobileIron false gives PREVIEW_IMAGE, SHARE, DOWNLOAD.
        options.add(DeviceManagement.isMobileIron() ? MessageOption.SAVE_TO_MOBILE_IRON_APP : MessageOption.DOWNLOAD);
        return options;
    }

    static int labelOf(MessageOption option) {
        switch (option) {
            case PREVIEW_IMAGE:
                return R.string.view;
            case PLAY_MEDIA:
                return R.string.play;
            case VCF_ADD_TO_CONTACTS:
                return R.string.addContact;
            case SHARE:
                return R.string.vcardShare;
            // DOWNLOAD and every SAVE_TO constant share the saveTo label.
            default:
                return R.string.saveTo;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels: at density 2.0 the padding is 32 px.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        for (MessageOption option : optionsFor(args.getString("MIME"), args.getString("NAME"))) {
            TextView row = new TextView(inflater.getContext());
            row.setPadding(padding, padding, padding, padding);
            row.setText(labelOf(option));
            // Each listener captures its own option, so the row clicked decides what is reported.
            row.setOnClickListener(v -> {
                Bundle result = new Bundle();
                result.putString(OPTION, option.name());
                result.putLong(FILE_ID, args.getLong(FILE_ID));
                // Delivered to whatever listener the parent fragment manager holds for
                // REQUEST_KEY; the bundle carries only a name and an id, which Factory turns back
                // into objects.
                getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
                dismiss();
            });
            root.addView(row);
        }
        return root;
    }
}
