package templatemodel;

import app.model.ApiResponse;

/**
 * The reply to ListMessagingTemplates, as handed to a template sync's callback (envelope read by
 * ApiResponse).
 */
public class MessagingTemplatesResponse extends ApiResponse {
}
