package com.dravenex.secureline.executive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chat.model.ContactBean;
import app.contacts.ContactStore;
import backend.BackendStandIn;
import contacts.SignedIn;

/** Address book entries picked for import are read from the contacts provider and become standard contacts. */
@RunWith(RobolectricTestRunner.class)
public class BulkDeviceContactsImportServiceTest {
    private BackendStandIn backend;

    /** The device address book: raw contact 7, "Eve Evans" with one mobile number. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4});
            if (args != null && "7".equals(args[0])) {
                rows.addRow(new Object[]{StructuredName.CONTENT_ITEM_TYPE, "Eve Evans", "Eve", "Evans", null});
                rows.addRow(new Object[]{Phone.CONTENT_ITEM_TYPE, "+1 202 456 1007", String.valueOf(Phone.TYPE_MOBILE), null, "+12024561007"});
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    @Test
    public void pickedDeviceContactBecomesStandardContact() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        long me = SignedIn.as("alice", "alice-pass");
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        Application app = ApplicationProvider.getApplicationContext();

        BulkDeviceContactsImportService.startImport(new ArrayList<>(Collections.singletonList(7L)), me, app);
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BulkDeviceContactsImportService.class, start).create().startCommand(0, 1);
        SignedIn.waitFor(() -> ContactStore.getInstance().getSummaryByName("+12024561007") != null);

        ContactBean imported = ContactStore.getInstance().getSummaryByName("+12024561007");
        assertNotNull(imported);
        assertEquals("Eve", imported.getFirstName());
    }
}
