package filemodel;

import android.util.Base64;

import androidx.annotation.Nullable;

import response.BaseResponse;

/** The reply to DownloadRecordedCallFile: the recording, Base64 encoded under "Content". */
public class FileDownloadResponse extends BaseResponse {
    public String fileName;
    public String contentType;
    @Nullable
    private String encodedContent;

    public void setContent(String base64) {
        encodedContent = base64;
    }

    /** The file's bytes, or null when the reply holds none. */
    @Nullable
    public byte[] content() {
        if (encodedContent == null || encodedContent.isEmpty()) return null;
        try {
            return Base64.decode(encodedContent, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
