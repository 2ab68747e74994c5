package push;

import android.os.Bundle;

/**
 * A push telling that a file was sent to a conversation; its data ("FileId", "FileName",
 * "FileSize", …) stay in the push's extras.
 */
public class FilePush extends ReceiptPush {

    public FilePush(Bundle extData) {
        super(extData);
    }
}
