/*
 * Asks whether to add the contact in a shared vCard file and, on OK, turns the card into a filled
 * contact editor. fromAttachment stores the conversation id, file id and name as fragment
 * arguments; onCreateDialog reads them back; addContact downloads and parses the file on a
 * background executor, then posts to the main thread either an error toast or the start of the
 * editor.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.chat.model.ContactBean;
import com.dravenex.sl2.R;
import contactinfo.ContactDraft;
import download.DownloadRequest;
import download.FileDownloader;
import executor.BackgroundExecutor;
import kotlin.Pair;
import navigation.ContactEditorIntentsKt;
import vcard.VcfContact;

/**
 * Adds the contact of a vCard file shared in a conversation: on confirmation the card is fetched,
 * read, and the contact editor opens filled from it (name, company, e-mail, first phone number).
 */
public class AttachmentManager extends DialogFragment {
    public static final String TAG = "AddVcfContactDialog";
    private static final String CONVERSATION_ID = "CONVERSATION_ID";
    private static final String FILE_ID = "FILE_ID";
    private static final String FILE_NAME = "FILE_NAME";

    /**
     * Kept as arguments rather than fields, so a dialog recreated by the fragment manager after a
     * configuration change still knows its file.
     */
    public static AttachmentManager fromAttachment(long conversationId, long fileId, @Nullable String fileName) {
        AttachmentManager dialog = new AttachmentManager();
        Bundle args = new Bundle();
        args.putLong(CONVERSATION_ID, conversationId);
        args.putLong(FILE_ID, fileId);
        args.putString(FILE_NAME, fileName);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String name = args.getString(FILE_NAME);
        // The OK listener passes the application context, which outlives the dialog and its
        // activity while the download runs; cancel only dismisses.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.addContact)
                .setMessage(name)
                .setPositiveButton(R.string.ok, (d, which) -> addContact(requireContext().getApplicationContext(),
                        args.getLong(CONVERSATION_ID), args.getLong(FILE_ID), name))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private static void addContact(@NonNull Context context, long conversationId, long fileId, @Nullable String fileName) {
        // Toast and startActivity must run on the main thread, so the handler posts the result
        // there once the background work ends.
        Handler main = new Handler(Looper.getMainLooper());
        BackgroundExecutor.getInstance().execute(() -> {
            VcfContact contact = null;
            try {
                // Any failure in downloading, reading or parsing leaves contact null, which
                // becomes the error toast below.
                File card = FileDownloader.fetch(context, DownloadRequest.builder()
                        .setSource(conversationId, fileId).setFileName(fileName).build());
                contact = VcfContact.Companion.fromVcfString(new String(Files.readAllBytes(card.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Reported below as an unreadable card.
            }
            // Copied to a final local so the posted lambda can capture it.
            final VcfContact read = contact;
            main.post(() -> {
                if (read == null) {
                    Toast.makeText(context, R.string.fileLoadingError, Toast.LENGTH_SHORT).show();
                    return;
                }
                ContactBean bean = new ContactBean();
                bean.firstName = read.getFirstName();
                bean.middleName = read.getMiddleName();
                bean.lastName = read.getLastName();
                bean.company = read.getJobCompany();
                // Only the first e-mail and the first phone are used; each is a Pair whose second
                // element is the value.
                bean.email = read.getEmails().isEmpty() ? null : read.getEmails().get(0).getSecond();
                Pair<Object, String> phone = read.getPhones().isEmpty() ? null : read.getPhones().get(0);
                // Missing phone parts become empty strings, so the draft never gets null text; the
                // pair's first element is turned to text with String.valueOf.
                ContactDraft draft = new ContactDraft(ContactDraft.InfoType.Phone,
                        phone != null && phone.getSecond() != null ? phone.getSecond() : "",
                        phone != null && phone.getFirst() != null ? String.valueOf(phone.getFirst()) : "");
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
                // otherwise Android throws.
                context.startActivity(ContactEditorIntentsKt.contactEditorIntent(context, bean, draft)
                        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
            });
        });
    }
}
