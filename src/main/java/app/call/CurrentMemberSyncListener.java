/*
 * Resource listener that ignores the loaded response and sends a DevicePongRequest through
 * AccountService. Each load builds a new request whose member id is read from
 * AppPreferences.getLegacyLong with the application context.
 */
package app.call;

import com.dravenex.sl2.CTAppExtension;

import app.events.ResourceListener;
import app.model.ApiResponse;
import app.request.DevicePongRequest;
import app.tasks.AccountService;
import util.AppPreferences;

public class CurrentMemberSyncListener implements ResourceListener {
    @Override
    public void onResourceLoad(ApiResponse response) {
        DevicePongRequest request = new DevicePongRequest();
        request.memberId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
        AccountService.getInstance().sendDevicePong(request);
    }
}
