/*
 * Reads the conversation's pending and approved templates from MessagingTemplateDao and shows
 * their bodies in a plain ListView. On a tap it hands the matching template to the compose host
 * and then closes the panel. The templates and bodies lists are filled in the same order, so one
 * row position indexes both.
 */
package app.pushtotalk;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contacts2.MessagingTemplateDao;
import template.MessagingTemplate;
import template.TemplateStatus;

/**
 * The composer's template panel: the member's pending and approved messaging templates; the one
 * tapped goes to the host as the message's template.
 */
public class TemplateFragment extends AttachmentFragment {
    public static final String TAG = "TemplateFragment";

    public static TemplateFragment newInstance() {
        return new TemplateFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<MessagingTemplate> templates = new ArrayList<>();
        // Templates with any other status are left out; with none, the list is empty. Rows are
        // read only once, when the view is built.
        for (ContentValues row : MessagingTemplateDao.getInstance().getTemplates(getConversationId(),
                Arrays.asList(TemplateStatus.Pending, TemplateStatus.Approved))) {
            templates.add(new MessagingTemplate(row));
        }
        List<String> bodies = new ArrayList<>();
        for (MessagingTemplate template : templates) {
            bodies.add(template.getBody());
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, bodies));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes bodies, and it equals the index in templates because both lists
            // were built in one loop order.
            MessagingTemplate chosen = templates.get(position);
            withComposeHost(host -> host.onMessageTemplateSelected(chosen));
            // The host is told about the choice before the panel closes.
            closePanel();
        });
        return list;
    }
}
