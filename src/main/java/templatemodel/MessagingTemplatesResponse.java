package templatemodel;

import java.util.ArrayList;
import java.util.List;

import app.model.ApiResponse;
import template.MessagingTemplate;

/**
 * The reply to ListMessagingTemplates, as handed to a template sync's callback (envelope read by
 * ApiResponse): a page of the member's templates under MessagingTemplates.
 */
public class MessagingTemplatesResponse extends ApiResponse {
    public Page messagingTemplates;

    public static class Page {
        public List<MessagingTemplate> items = new ArrayList<>();
    }
}
