/*
 * Runs a foreground service that imports chosen device contacts for one member in pages.
 * startImport packs the member id and device-contact ids into an intent. onStartCommand enters the
 * foreground and hands the intent to a single worker thread, where runImport drops duplicate ids
 * and splits them into pages of CONTACTS_PER_PAGE. importPages then parses and submits each page
 * while updating a progress notification and the event bus. Result counts arrive separately
 * through EVENT_ADD_BULK_STANDARD_CONTACT events, and EVENT_STOP_BULK_CONTACTS_IMPORT sets a flag
 * checked between pages; a summary toast is shown at the end.
 */
package com.dravenex.secureline.executive.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.dravenex.secureline.ui.controller.manager.receivers.BulkImportBroadcastReceiver;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import androidx.core.app.ServiceCompat;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import app.request.AddContactsRequest2;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import app.notifications.NetworkUtils;

import app.log.Logger3;

import mime.ConversationNavigator;

import app.contacts.ContactDataFacade;

import app.tasks.ContactsService;

import response.StandardContactsResponse;

import device.DeviceContact;

import app.root.Pair2;

import devicecontacts.DeviceContactsManager;

import toast.Toaster;

import util.FeatureFlags2;

import executor.BackgroundExecutor;

public class BulkDeviceContactsImportService extends Service implements UiEventListener {
    /**
     * Returns the member contact data stored for one device contact id; importPages flattens these
     * lists across a page, so one id can contribute several entries.
     */
    public static List fetchMemberContacts(Long deviceContactId) {
        return DeviceContactsManager.INSTANCE.getContactData(CTAppExtension.getAppContext(), deviceContactId);
    }

    /**
     * Builds a newline-separated summary whose first line is always present; the invalid and
     * duplicate lines appear only for positive counts. Example: counts 4, 0, 2 give the plural
     * imported line, a newline, then the duplicate line.
     */
    public static String buildResultMessage(Context context, int standardContactCount, int invalidContactCount, int duplicateContactCount) {
        String resultString;
        //ce suna la plural: getQuantityString(int, int, …)
        if (standardContactCount > 0) {
            resultString = context.getResources().getQuantityString(R.plurals.standardContactsImportedMessage, standardContactCount, standardContactCount);
        } else {
            resultString = context.getResources().getString(R.string.zeroStandardContactsImportedMessage);
        }
        if (invalidContactCount > 0) {
            resultString = new StringBuilder(resultString).append("\n").append(context.getResources().getQuantityString(R.plurals.invalidStandardContactsImportedMessage, invalidContactCount, invalidContactCount)).toString();
        }
        if (duplicateContactCount > 0) {
            resultString = new StringBuilder(resultString).append("\n").append(context.getResources().getQuantityString(R.plurals.duplicateStandardContactsImportedMessage, duplicateContactCount, duplicateContactCount)).toString();
        }
        return resultString;
    }

    public static Intent createImportIntent(Context context) {
        // Targets the broadcast receiver rather than this service, with operation 0 in
        // OPERATION_EXTRA.
        Intent intent = new Intent(context, BulkImportBroadcastReceiver.class);
        intent.putExtra("OPERATION_EXTRA", 0);
        return intent;
    }

    /**
     * Checks if the BulkDeviceContactsImportService is currently running.
     *
     * @param context A Context used to access the system ActivityManager.
     * @return true if the service is running; false otherwise.
     */
    public static boolean isServiceRunning(Context context) {
        // Scans every running service for this class name, and returns false if the system service
        // is unavailable.
        ActivityManager manager = (ActivityManager)
                context.getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service
                    : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (BulkDeviceContactsImportService.class.getName().equals(
                        service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void startImport(
            @NonNull ArrayList<Long> deviceContacts,
            long memberId,
            @NonNull Context context
    ) {
        Intent intent =
                new Intent(context, BulkDeviceContactsImportService.class);
        intent.putExtra(EXTRA_CURRENT_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_DEVICE_CONTACT_IDS, deviceContacts);
        Logger3.d(logTag, null, "Starting Import Service");
        // Started as a foreground service, which is why onStartCommand calls startForeground
        // before anything else.
        context.getApplicationContext().startForegroundService(intent);
    }

    /**
     * Set true when runImport begins and false in onDestroy; updateProgress posts nothing while it
     * is false.
     */
    public boolean importActive;
    public static final String logTag = "BulkDeviceContactsImportService";
    public static final String EXTRA_CURRENT_MEMBER_ID = "CURR_MEMBER_ID_EXTRA";
    public static final String EXTRA_DEVICE_CONTACT_IDS = "DEVICE_CONTACT_IDS_EXTRA";
    public static final int CONTACTS_PER_PAGE = 50;
    public static final int MAX_CONCURRENT_PAGES = 10;
    /**
     * Set by the stop event and read only between pages, so a page already being submitted is
     * finished first.
     */
    public boolean importStopRequested;
    public List<Long> deviceContactIds;
    public ExecutorService importExecutor;

    /**
     * Incremented only by accumulateCounts from bus events, not by importPages; showResultToast
     * reads whatever has arrived by the time importPages returns.
     */
    public int importedCount = 0;
    public int invalidCount = 0;
    public int duplicateCount = 0;

    public BulkDeviceContactsImportService() {
    }

    /**
     * Truncates toward zero: with three pages, pages 1, 2 and 3 give 33, 66 and 100. importPages
     * calls it only inside its loop, so totalPages is at least 1 there.
     */
    public int calculatePercent(int currentPage, int totalPages) { return (int) (100f * currentPage / totalPages); }

    /**
     * Pairs the request with the result of parsing this page against the country code. complete
     * (a bulk import) is set after parsing.
     */
    @WorkerThread
    public final Pair2<AddContactsRequest2, AddContactsRequest2.ParseResult> buildImportRequest(
            long memberId,
            @NonNull String countryCode,
            @NonNull List<DeviceContact> deviceContacts
    ) {
        AddContactsRequest2 apiParam = new AddContactsRequest2(memberId);
        AddContactsRequest2.ParseResult parseResult =
                apiParam.parseContacts(deviceContacts, countryCode);
        apiParam.complete = true;
        return new Pair2<>(apiParam, parseResult);
    }

    public final void postCountryCodeNotice(@NonNull AddContactsRequest2.ParseResult result) {
        // Toaster runs on the main thread, while this is called from the import worker.
        BackgroundExecutor.getInstance().runOnMainThread(() -> showCountryCodeNotice(result));
    }
    public final void showCountryCodeNotice(AddContactsRequest2.ParseResult result) {
        Toaster.show(
                getResources().getString(
                        R.string.countryCodeAppliedForImportedDeviceContact,
                        result.errorMessage,
                        result.addedCount
                ), Toast.LENGTH_LONG, true);
    }

    public final void accumulateCounts(StandardContactsResponse response) {
        // Adds the sizes of the three lists in each response; called once per
        // EVENT_ADD_BULK_STANDARD_CONTACT event.
        importedCount += response.getStandardContacts().size();
        invalidCount += response.getInvalidContacts().size();
        duplicateCount += response.getDuplicateContacts().size();
    }

    public final void updateProgress(int percent) {
        // Values above 100 are clamped to 100.
        if (percent > 100) percent = 100;
        if (importActive) {
            NetworkUtils.updateProgressNotification(CTAppExtension.getAppContext(), percent, false, true);
            EventBus.getInstance().dispatch("EVENT_BULK_CONTACTS_IMPORT_PROGRESS", percent);
        }
    }

    @SuppressLint("MissingPermission")
    @WorkerThread
    public final void importPages(long memberId, @NonNull List<List<Long>> importPages) {
        AddContactsRequest2.ParseResult finalParseResult = null;
        int addedTotal = 0;
        int noticePages = 0;
        int pageIndex = 0;
        // Reported before the country-code lookup, so the notification shows 0 while the first
        // page is prepared.
        updateProgress(0);
        String countryCode = ContactDataFacade.getInstance().getLabel(memberId);
        // A missing or blank label falls back to "US", which becomes the country code passed to
        // parsing for every page.
        if (countryCode == null || countryCode.isBlank()) countryCode = "US";
        for (List<Long> importPage : importPages) {
            // Checked at the start of each page, so a stop request ends the import after the
            // current page.
            if (importStopRequested) {
                Logger3.d(logTag, null, "STOPPED FROM OUTSIDE");
                break;
            }
            pageIndex++;
            List<DeviceContact> deviceContacts = (List) importPage.stream()
                    .map(BulkDeviceContactsImportService::fetchMemberContacts)
                    .flatMap(List::stream)
                    .collect(Collectors.toList());
            Pair2<AddContactsRequest2, AddContactsRequest2.ParseResult> pageInfo =
                    buildImportRequest(memberId, countryCode, deviceContacts);
            AddContactsRequest2 importParam = pageInfo.first;
            AddContactsRequest2.ParseResult parseResult = pageInfo.second;
            if (importParam == null) { //Should not make the API call.
                Logger3.d(logTag, null, "API Param generated as NULL");
                continue;
            }
            // Pages that yield no contacts are skipped with no API call and no progress update, so
            // progress can stay below 100 if the last pages are empty.
            if (importParam.getContacts() == null || importParam.getContacts().isEmpty()) {
                Logger3.d(logTag, null, "API Param generated as NULL");
                continue;
            }

            if (parseResult != null) {
                // The first non-null parse result is kept as the object reused for the combined
                // notice at the end.
                if (finalParseResult == null) finalParseResult = parseResult;
                addedTotal += parseResult.addedCount;
                // Each page that applied a country code posts its own notice right away, and
                // noticePages counts these notices.
                if (parseResult.addedCount > 0) {
                    noticePages++;
                    postCountryCodeNotice(parseResult);
                }
            }

            // Blocks the worker until the page is submitted, so pages go one after another on the
            // single import thread.
            ContactsService.getInstance().addStandardContactBlocking(importParam);

            int percent = calculatePercent(pageIndex, importPages.size());
            updateProgress(percent);

            Logger3.d(logTag, null, "Import Page=" + importPage + ".DONE");
        }

        // A combined notice is shown only when more than one page posted its own. Example: pages
        // adding 3 and 5 give two page notices, then one notice with 8, which is written into the
        // kept result on the main thread before it is shown.
        if (finalParseResult != null && addedTotal > 0 && noticePages > 1) {
            final AddContactsRequest2.ParseResult totalResult = finalParseResult;
            final int total = addedTotal;
            BackgroundExecutor.getInstance().runOnMainThread(() -> {
                totalResult.addedCount = total;
                showCountryCodeNotice(totalResult);
            });
        }

        Logger3.d(logTag, null, "Import finished!");
    }

    @WorkerThread
    public final void showResultToast() {
        // The message is built on the worker thread but shown through the main thread.
        String setupMessage = buildResultMessage
                (CTAppExtension.getAppContext(), importedCount, invalidCount, duplicateCount);
        BackgroundExecutor.getInstance().runOnMainThread(()-> Toast.makeText(CTAppExtension.getAppContext(), setupMessage, Toast.LENGTH_LONG).show());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger3.d(logTag, null, "BulkDeviceContactsImportService onCreate.");
        super.onCreate();
        EventBus.getInstance().addListener("EVENT_ADD_BULK_STANDARD_CONTACT", this);
        EventBus.getInstance().addListener("EVENT_STOP_BULK_CONTACTS_IMPORT", this);
    }

    @Override
    public void onDestroy() {
        Logger3.d(logTag, null, "LogoutService onDestroy.");
        // Clearing the flag first stops further progress updates from a worker that is still
        // running.
        importActive = false;
        EventBus.getInstance().removeListener("EVENT_ADD_BULK_STANDARD_CONTACT", this);
        EventBus.getInstance().removeListener("EVENT_STOP_BULK_CONTACTS_IMPORT", this);
        super.onDestroy();
        if (importExecutor != null) {
            // shutdownNow interrupts the import thread if it is still working on a page.
            importExecutor.shutdownNow();
        }
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger3.d(logTag, null, "BulkDeviceContactsImportService onStartCommand.");

        // Must run promptly after startForegroundService. It uses id 1002, a notification at 0
        // percent and the service type from getImportServiceType.
        ServiceCompat.startForeground(
                this,
                1002,
                NetworkUtils.buildNotification(this, 0, true, true),
                getImportServiceType()
        );

        // A new executor is created on each start command and replaces the field, so onDestroy
        // shuts down only the latest one.
        importExecutor = Executors.newSingleThreadExecutor();

        importExecutor.execute(() -> runImport(intent));


        // Not restarted by the system if it is killed.
        return START_NOT_STICKY;
    }

    public final void runImport(Intent intent) {
        importActive = true; //service marked active for the duration of the import

        try {
            // A null intent or a wrong extra type throws here and is swallowed, leaving the field
            // unchanged; it is null unless an earlier run set it.
            this.deviceContactIds = (List) intent.getSerializableExtra(EXTRA_DEVICE_CONTACT_IDS);
        } catch (Exception ignored) {
        }

        // Missing or empty ids end the service at once, still dispatching the ended event so
        // listeners are not left waiting.
        if (deviceContactIds == null || deviceContactIds.isEmpty()) {
            Logger3.d(logTag, null, "mContactAddStandardPagesHandler is NULL or empty. Aborting import.");
            EventBus.getInstance().removeListener(
                    "EVENT_ADD_BULK_STANDARD_CONTACT", this);
            EventBus.getInstance().dispatch(
                    "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_ENDED",
                    null);
            stopSelf();
            return;
        }

        final long memberId;
        if (intent != null) {
            // -1 is the default when the extra is absent and is treated as invalid below.
            memberId = intent.getLongExtra(EXTRA_CURRENT_MEMBER_ID, -1);
        } else {
            memberId = -1;
        }
        if (memberId == -1) {
            Logger3.d(logTag, null, "CurrentMemberId is invalid. Aborting import.");
            EventBus.getInstance().removeListener(
                    "EVENT_ADD_BULK_STANDARD_CONTACT", this);
            EventBus.getInstance().dispatch(
                    "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_ENDED",
                    null);
            stopSelf();
            return;
        }

        EventBus.getInstance().dispatch(
                "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_STARTED",
                null);
        importPages(
                memberId,
                ConversationNavigator.chunk(
                        deviceContactIds.stream().distinct().collect(Collectors.toList()),
                        CONTACTS_PER_PAGE
                )
        );
        // Counts are taken after all pages return, so events that arrive later are not in the
        // toast.
        showResultToast();
        EventBus.getInstance().removeListener(
                "EVENT_ADD_BULK_STANDARD_CONTACT", this);
        EventBus.getInstance().dispatch(
                "EVENT_ADDING_BULK_STANDARD_CONTACT_VIA_SERVICE_ENDED",
                null);
        Logger3.d(logTag, null, "BulkDeviceContactsImportService stopself");
        stopSelf();
    }

    @Override
    public void onUiEvent(String eventName, Object dto) {
        switch (eventName) {

            case "EVENT_ADD_BULK_STANDARD_CONTACT":
                if (dto instanceof StandardContactsResponse) {
                    accumulateCounts((StandardContactsResponse) dto);
                }
                break;

            case "EVENT_STOP_BULK_CONTACTS_IMPORT":
                // stopSelf leads to onDestroy, which interrupts the worker through shutdownNow;
                // the flag also covers the case where the loop reaches its next check first.
                stopSelf();
                importStopRequested = true;
                break;
        }
    }

    public final int getImportServiceType() {
        // Returns 1 when FeatureFlags2.enabled is set and 0 otherwise, used as the foreground
        // service type.
        if (FeatureFlags2.enabled) return 1;
        return 0;
    }
}
