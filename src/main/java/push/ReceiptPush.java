package push;

import android.os.Bundle;

/**
 * A push telling that a message of the member was sent (from this or another device); its data,
 * such as "ReceiptTime", stay in the push's extras.
 */
public class ReceiptPush {
    private final Bundle extData;

    public ReceiptPush(Bundle extData) {
        this.extData = extData;
    }

    public Bundle getExtData() {
        return extData;
    }
}
