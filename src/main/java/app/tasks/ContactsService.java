/*
 * Exposes contact operations (fetching, adding, removing, blocking, listing, profile, presence and
 * favorite updates) as a lazily created singleton that forwards each request to either ApiGateway
 * or the event factory from ComponentRegistry. Each operation is layered the same way: a public
 * entry point checks connectivity and, when the result is SUCCESS, posts the work to a background
 * executor; an Internal method makes the actual call on a worker thread; a Quietly method runs it
 * and drops the result; and an Async variant goes through an on-method that hands the result to a
 * ResultCallback on the main thread. Internal methods return null (or simply return) when the
 * service is not active, and they log and swallow exceptions, so a null response covers both
 * cases. Callers of the fire-and-forget entry points only ever learn the connectivity outcome,
 * never the server's answer.
 */
package app.tasks;

import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;

import app.contact.BlockedPhoneNumber;
import app.contact.Contact;
import app.contact.ContactAddressEntry;
import app.contact.ContactConfigHolder;
import app.contact.ContactFilterHolder;
import app.contact.ContactInternetEntry;
import app.contact.ContactLookupHolder;
import app.contact.ContactMergeHolder;
import app.contact.ContactSyncHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.request.AddContactsRequest;
import app.request.AddContactsRequest2;
import app.request.AddStandardContactPhoneRequest;
import app.request.GetContactProfileRequest;
import app.request.GetMembersPresenceStatusRequest;
import app.request.ListContactsRequest;
import app.request.ListStandardContactsRequest;
import app.request.RemoveContactsRequest;
import app.request.RemoveStandardContactRequest;
import app.request.UpdateContactProfileRequest;

import request.BlockContactsRequest;
import request.ContactAddressRequest;
import request.ContactInternetRequest;
import request.ContactsBatchRequest;
import request.FavoriteRequest;
import request.RefreshContactRequest;
import request.StandardContactAddressRequest;
import request.StandardContactInternetRequest;
import request.UnblockContactsRequest;

import app.chat.model.LogCategory;

import response.BaseResponse;
import response.ContactsResponse;
import response.StandardContactsResponse;
import response.SyncState;

import app.gateway.ApiGateway;
import app.gateway.ComponentRegistry;

import app.log.Logger3;

/**
 * Relies on BaseService for checkConnectivity, isActive, getContext, shutdownFlag and the three
 * posting helpers postQueued, postDefault and postToMain. Every method below is built from those
 * helpers plus one gateway or event-factory call.
 */
public class ContactsService extends BaseService {
  /**
   * Used as the first argument of every Logger3.error call in this class; getSimpleName makes it
   * "ContactsService".
   */
  public final String tag = ContactsService.class.getSimpleName();

  /**
   * Lazily creates the shared instance with double-checked locking. The unlocked null test skips
   * the lock once the instance exists. The second test, made while holding the class lock, stops
   * two threads that both saw null from each constructing a service.
   */
  public static ContactsService getInstance() {
    // Double-check locking pattern
    if (instance == null) {
      synchronized (ContactsService.class) {
        if (instance == null) {
          instance = new ContactsService();
        }
      }
    }
    // Once the instance has been assigned, every later call returns that same object without
    // taking the lock.
    return instance;
  }

  /**
   * Declared volatile so that the unlocked read in getInstance sees a fully constructed object
   * once another thread has assigned it. It starts as null.
   */
  public static volatile ContactsService instance = null;

  public ContactsService() {
    super(0);
  }

  // Get All Contacts

  /**
   *  Get all contacts
   * @param getAllContactsRequest
   */
  @NonNull
  public BulkDeleteResult getAllContacts(@NonNull final AddContactsRequest getAllContactsRequest) {
    // Fire-and-forget entry point. The fetch is posted with postQueued only when the connectivity
    // result is SUCCESS; any other result is returned as-is and nothing is queued. A SUCCESS
    // return means only that the task was posted, because getAllContactsQuietly throws away the
    // SyncState.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          getAllContactsQuietly(getAllContactsRequest);
        }
      });
    }
    return connectivity;
  }

  /**
   * Get All contacts for an user
   */
  @WorkerThread
  @Nullable
  public SyncState getAllContactsInternal(@NonNull AddContactsRequest getAllContactsRequest) {
    // The inactive check comes before any network work, so an inactive service returns null even
    // when connectivity was SUCCESS.
    if (!isActive()) {
      return null;
    }

    SyncState response = null;
    try {
      // Calls ApiGateway.pushLogRecord with the AddContactsRequest. Any exception is logged under
      // LogCategory.Network and swallowed, which leaves response null. Callers therefore cannot
      // tell a failed call from an inactive service.
      response = ApiGateway.getInstance().pushLogRecord(getContext(), getAllContactsRequest);
    } catch (Exception ex) {
      Logger3.error(tag, LogCategory.Network,"Get All Contacts From Server Exception",  ex);
    }

    return response;
  }

  /**
   * Body of the task queued by getAllContacts; the SyncState returned by the Internal call is
   * ignored.
   */
  public final void getAllContactsQuietly(AddContactsRequest getAllContactsRequest) {
    getAllContactsInternal(getAllContactsRequest);
  }

  public void getAllContactsAsync(@NonNull final AddContactsRequest request, @NonNull final ResultCallback<SyncState> callback) {
    // Both branches post the callback to the main thread. On SUCCESS it runs after the worker-side
    // fetch in onGetAllContacts. Otherwise it is posted at once with the failing value and a null
    // response. For example, if checkConnectivity returns a non-SUCCESS value X, nothing is queued
    // and the callback receives (X, null).
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onGetAllContacts(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  public final void onGetAllContacts(@NonNull final AddContactsRequest request, @NonNull final ResultCallback<SyncState> callback, final @NonNull BulkDeleteResult connectivity) {
    // Runs on the queued worker thread, where the blocking call is made. The result is held in a
    // final local so the main-thread Runnable can capture it. The connectivity passed through is
    // always the SUCCESS value from the Async method, so on this path SUCCESS can come paired with
    // a null response.
    final SyncState response = getAllContactsInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  // Add StandardContact
  @NonNull
  public BulkDeleteResult addStandardContact(@NonNull final AddContactsRequest2 request) {
    final BulkDeleteResult connectivity;
    // Uses the same gate as getAllContacts: the task is queued only on SUCCESS and the
    // connectivity value is returned. The StandardContactsResponse is discarded by
    // addStandardContactQuietly.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          addStandardContactQuietly(request);
        }
      });
    }
    return connectivity;
  }

  public void addStandardContactAsync(@NonNull final AddContactsRequest2 request, @NonNull final ResultCallback<StandardContactsResponse> callback) {
    final BulkDeleteResult connectivity;
    // When connectivity is SUCCESS, onAddStandardContact runs on the postQueued executor.
    // Otherwise the callback is posted to the main thread with the failing value and null.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onAddStandardContact(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  @WorkerThread
  public BulkDeleteResult addStandardContactBlocking(@NonNull final AddContactsRequest2 request) {
    // Makes the call on the calling thread instead of posting it, which is why it is marked
    // @WorkerThread. It returns the connectivity value and ignores the StandardContactsResponse,
    // so SUCCESS here does not mean the add worked on the server.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      addStandardContactInternal(request);
    }
    return connectivity;
  }

  @WorkerThread
  @Nullable
  public final StandardContactsResponse addStandardContactInternal(@NonNull AddContactsRequest2 request) {
    if (!isActive()) {
      return null;
    }
    StandardContactsResponse response = null;
    try {
      // Sends the request through ApiGateway.pushStatusRecord. The response stays null when the
      // call throws; the exception is logged under the Network category.
      response = ApiGateway.getInstance().pushStatusRecord(getContext(), request);
    } catch (Exception ex) {
      Logger3.error(tag, LogCategory.Network, "AddStandardContact Exception",  ex);
    }
    return response;
  }

  public final void onAddStandardContact(AddContactsRequest2 addContactsRequest2, ResultCallback callback, BulkDeleteResult connectivity) {
    // The callback parameter is declared without a type argument. addStandardContactAsync passes
    // its ResultCallback<StandardContactsResponse> here, and the response is delivered on the main
    // thread.
    final StandardContactsResponse response = addStandardContactInternal(addContactsRequest2);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  /**
   * Body of the task queued by addStandardContact; the response is ignored.
   */
  public final void addStandardContactQuietly(AddContactsRequest2 AddContactsRequest2) {
    addStandardContactInternal(AddContactsRequest2);
  }

  // Add ContactAddress
  @NonNull
  public BulkDeleteResult addContactAddress(@NonNull final ContactAddressRequest request) {
    final BulkDeleteResult connectivity;
    // This fire-and-forget variant posts with postDefault, while addContactAddressAsync uses
    // postQueued. The two variants of the same operation therefore go through different base-class
    // posting helpers.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          addContactAddressQuietly(request);
        }
      });
    }
    return connectivity;
  }

  public void addContactAddressAsync(@NonNull final ContactAddressRequest request, @NonNull final ResultCallback<ContactAddressEntry> callback) {
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onAddContactAddress(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  @WorkerThread
  @Nullable
  public final ContactAddressEntry addContactAddressInternal(@NonNull ContactAddressRequest request) {
    if (!isActive()) {
      return null;
    }

    ContactAddressEntry response = null;

    try {
      // Goes through the event factory from ComponentRegistry instead of ApiGateway, fetching it
      // again on every call. The result is a ContactAddressEntry, or null when the call throws.
      response = ComponentRegistry.getInstance().getEventFactory().addContactAddress(getContext(), request);
    } catch (final Exception e) {
      Logger3.error(tag, LogCategory.Network,"add standard contact address Exception:",  e);
    }
    return response;
  }
  public final void onAddContactAddress(ContactAddressRequest request, ResultCallback callback, BulkDeleteResult connectivity) {
    // Runs on the postQueued worker and then delivers the entry, possibly null, with the SUCCESS
    // connectivity on the main thread.
    final ContactAddressEntry contactAddressEntry = addContactAddressInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, contactAddressEntry);
      }
    });

  }

  /**
   * Body of the postDefault task in addContactAddress; the ContactAddressEntry is ignored.
   */
  public final void addContactAddressQuietly(ContactAddressRequest request) {
    addContactAddressInternal(request);
  }




  // Add ContactInternet
  @NonNull
  public BulkDeleteResult addContactInternet(@NonNull final ContactInternetRequest request) {
    final BulkDeleteResult connectivity;
    // As with addresses, the fire-and-forget path uses postDefault and the Async path uses
    // postQueued.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          addContactInternetQuietly(request);
        }
      });
    }
    return connectivity;
  }

  public void addContactInternetAsync(@NonNull final ContactInternetRequest request, @NonNull final ResultCallback<ContactInternetEntry> callback) {
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onAddContactInternet(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  @WorkerThread
  @Nullable
  public final ContactInternetEntry addContactInternetInternal(@NonNull ContactInternetRequest request) {
    if (!isActive()) {
      return null;
    }

    ContactInternetEntry response = null;

    try {
      // Asks the event factory's addContactInternet for a ContactInternetEntry. When the call
      // throws, the exception is logged and null is returned.
      response = ComponentRegistry.getInstance().getEventFactory().addContactInternet(getContext(), request);
    } catch (final Exception e) {
      Logger3.error(tag, LogCategory.Network,"add standard contact internet Exception:",  e);
    }
    return response;
  }


  public final void onAddContactInternet(ContactInternetRequest request, ResultCallback callback, BulkDeleteResult connectivity) {
    // Worker-side step for addContactInternetAsync: the blocking call happens here and the
    // callback is then posted to the main thread.
    final ContactInternetEntry contactInternetEntry = addContactInternetInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, contactInternetEntry);
      }
    });

  }

  /**
   * Body of the task posted by addContactInternet; the ContactInternetEntry is ignored.
   */
  public final void addContactInternetQuietly(ContactInternetRequest request) {
    addContactInternetInternal(request);
  }

  // Add ContactPhone
  @NonNull
  public BulkDeleteResult addContactPhone(@NonNull final AddStandardContactPhoneRequest request) {
    final BulkDeleteResult connectivity;
    // There is no Async variant for phones, and addContactPhoneInternal returns nothing. The
    // caller of this method only ever sees the connectivity result.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          addContactPhoneQuietly(request);
        }
      });
    }
    return connectivity;
  }

  @WorkerThread
  public final void addContactPhoneInternal(@NonNull AddStandardContactPhoneRequest request) {
    if (!isActive()) {
      return;
    }

    try {
      // Calls ApiGateway.pushAccountRecord for its side effect alone. Because the method is void,
      // an inactive service or a thrown exception both simply end the method, and the exception is
      // logged.
      ApiGateway.getInstance().pushAccountRecord(getContext(), request);

    } catch (Exception ex) {
      Logger3.error(tag, LogCategory.Network,"addStandardContactPhone Exception",  ex);
    }
  }

  public final void addContactPhoneQuietly(AddStandardContactPhoneRequest request) {
    addContactPhoneInternal(request);
  }

  // Remove Contact
  @NonNull
  public BulkDeleteResult removeContacts(@NonNull final RemoveContactsRequest request) {
    final BulkDeleteResult connectivity;
    // Queued with postQueued only on SUCCESS. The BaseResponse from the server is dropped by
    // removeContactsQuietly.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {

      postQueued(new Runnable() {
        @Override
        public void run() {
          removeContactsQuietly(request);
        }
      });
    }
    return connectivity;
  }

  @WorkerThread
  @Nullable
  public BaseResponse removeContactsInternal(@NonNull RemoveContactsRequest request) {
    if (!isActive()) {
      return null;
    }

    BaseResponse response = null;
    try {
      // Sends the RemoveContactsRequest through ApiGateway.fetchUserInfo and returns its
      // BaseResponse, or null when the call throws.
      response = ApiGateway.getInstance().fetchUserInfo(getContext(), request);
    } catch (Exception ex) {
      Logger3.error(tag, LogCategory.Network,"Remove Contacts Exception",  ex);
    }
    return response;
  }

  public void removeContactsAsync(@NonNull final RemoveContactsRequest request, @NonNull final ResultCallback<BaseResponse> callback) {
    // Async removal: on SUCCESS the work goes through onRemoveContacts on the postQueued executor.
    // Otherwise the callback receives (failing value, null) on the main thread.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onRemoveContacts(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  public final void onRemoveContacts(@NonNull final RemoveContactsRequest request, @NonNull final ResultCallback<BaseResponse> callback, final @NonNull BulkDeleteResult connectivity) {
    // Blocks the worker for the removal, then hands the BaseResponse with the SUCCESS connectivity
    // to the callback on the main thread.
    final BaseResponse response = removeContactsInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  public final void removeContactsQuietly(RemoveContactsRequest request) {
    removeContactsInternal(request);
  }

  // List Contacts
  @NonNull
  public BulkDeleteResult listContacts(@NonNull final ListContactsRequest listContactsRequest) {
    // This is the only method here that posts work without first calling checkConnectivity. It
    // refuses only when shutdownFlag is set, returning SHUTDOWN. Otherwise it posts with
    // postDefault, so the task is queued even while offline.
    if (shutdownFlag.get()) {
      return BulkDeleteResult.SHUTDOWN;
    }
    postDefault(new Runnable() {
      @Override
      public void run() {
        listContactsQuietly(listContactsRequest);
      }
    });
    // SUCCESS here means only that the task was posted; connectivity was never consulted.
    return BulkDeleteResult.SUCCESS;
  }

  @WorkerThread
  @Nullable
  public final ContactsResponse listContactsInternal(@NonNull ListContactsRequest listContactsRequest) {
    if (!isActive()) {
      return null;
    }
    ContactsResponse response = null;
    try {
      // Calls the event factory's listContacts and returns its ContactsResponse, or null when the
      // service is inactive or the call throws.
      response = ComponentRegistry.getInstance()
          .getEventFactory()
          .listContacts(getContext(), listContactsRequest);
    } catch (Exception ex) {
      Logger3.error(tag, LogCategory.Network,"List Contacts Exception", ex);
    }
    return response;
  }

  public void listContactsAsync(@NonNull final ListContactsRequest request, @NonNull final ResultCallback<ContactsResponse> callback) {
    // Unlike listContacts, this variant does gate on checkConnectivity. Offline callers therefore
    // get (non-SUCCESS value, null) on the main thread rather than a queued fetch.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onListContacts(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  /**
   * Body of the postDefault task in listContacts; the ContactsResponse is ignored.
   */
  public final void listContactsQuietly(ListContactsRequest listContactsRequest) {
    listContactsInternal(listContactsRequest);
  }

  public final void onListContacts(ListContactsRequest request, ResultCallback callback, BulkDeleteResult connectivity) {
    // Runs on the postQueued worker; the ContactsResponse, possibly null, is captured for the
    // main-thread callback.
    final ContactsResponse response = listContactsInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  // List StandardContacts
  @NonNull
  public BulkDeleteResult listStandardContacts(@NonNull final ListStandardContactsRequest request) {
    final BulkDeleteResult connectivity;
    // There is no Async variant, and the Internal method is void, so this returns only the
    // connectivity result. The work is posted with postDefault.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          listStandardContactsQuietly(request);
        }
      });
    }
    return connectivity;
  }

  @WorkerThread
  public final void listStandardContactsInternal(@NonNull ListStandardContactsRequest request) {
    if (!isActive()) {
      return;
    }

    try {
      // The event factory's listStandardContacts is called for its effect alone; this method
      // returns nothing to pass back.
      ComponentRegistry.getInstance()
          .getEventFactory()
          .listStandardContacts(getContext(), request);
    } catch (final Exception e) {
      Logger3.error(tag, LogCategory.Network,"List Standard Contacts Exception:",  e);
    }
  }

  public final void listStandardContactsQuietly(ListStandardContactsRequest request) {
    listStandardContactsInternal(request);
  }

  // Get Contact Profile
  @NonNull
  public BulkDeleteResult getContactProfile(@NonNull final GetContactProfileRequest contactProfileRequest) {
    final BulkDeleteResult connectivity;
    // Posts the profile fetch with postDefault only on SUCCESS. Any result is handled inside the
    // event-factory call, because getContactProfileInternal returns nothing.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          getContactProfileQuietly(contactProfileRequest);
        }
      });
    }
    return connectivity;
  }

  @WorkerThread
  public final void getContactProfileInternal(@NonNull GetContactProfileRequest request) {
    if (!isActive()) {
      return;
    }

    try {
      // A thrown exception is logged and the method returns normally. Neither the caller nor the
      // queued task learns about the failure.
      ComponentRegistry.getInstance()
          .getEventFactory()
          .getContactProfile(getContext(), request);
    } catch (final Exception e) {
      Logger3.error(tag, LogCategory.Network,"Get Contact Profile Exception",  e);
    }
  }

  public final void getContactProfileQuietly(GetContactProfileRequest request) {
    getContactProfileInternal(request);
  }

  @NonNull
  public BulkDeleteResult getMembersPresenceStatus(@NonNull final GetMembersPresenceStatusRequest request) {
    final BulkDeleteResult connectivity;
    // Same shape as getContactProfile: gated on connectivity, posted with postDefault, and no
    // response returned to the caller.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          getMembersPresenceStatusQuietly(request);
        }
      });
    }
    return connectivity;
  }

  @WorkerThread
  public final void getMembersPresenceStatusInternal(@NonNull GetMembersPresenceStatusRequest request) {
    if (!isActive()) {
      return;
    }

    try {
      // Calls the event factory's getMembersPresenceStatus for its effect. When the service is
      // inactive the call is skipped entirely.
      ComponentRegistry.getInstance()
          .getEventFactory()
          .getMembersPresenceStatus(getContext(), request);
    } catch (final Exception e) {
      Logger3.error(tag, LogCategory.Network,"Get Members Presence Status Exception",  e);
    }
  }

  public final void getMembersPresenceStatusQuietly(GetMembersPresenceStatusRequest request) {
    getMembersPresenceStatusInternal(request);
  }

  // Refresh Contact Profile
  @NonNull
  public BulkDeleteResult refreshContactProfile(@NonNull final RefreshContactRequest refreshContactRequest) {
    final BulkDeleteResult connectivity;
    // Fire-and-forget refresh posted with postDefault; refreshContactProfileQuietly discards the
    // returned Contact.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          refreshContactProfileQuietly(refreshContactRequest);
        }
      });
    }
    return connectivity;
  }

  @WorkerThread
  @Nullable
  public final Contact refreshContactProfileInternal(@NonNull RefreshContactRequest request) {
    if (!isActive()) {
      return null;
    }

    Contact response = null;
    try {
      // Returns the refreshed Contact from the event factory, or null. The error log here passes a
      // null category, whereas the other Internal methods pass LogCategory.Network.
      response = ComponentRegistry.getInstance()
          .getEventFactory()
          .refreshContactProfile(getContext(), request);
    } catch (final Exception e) {
      Logger3.error(tag, null, "Refresh Contact profile Exception",  e);
    }
    return response;
  }

  @WorkerThread
  public void refreshContactProfileBlocking(@NonNull final RefreshContactRequest refreshContactRequest) {
    // Calls the Internal method on the current thread without a connectivity check and drops the
    // Contact. Only the isActive guard inside refreshContactProfileInternal applies.
    refreshContactProfileInternal(refreshContactRequest);
  }

  public void refreshContactProfileAsync(@NonNull final RefreshContactRequest request, @NonNull final ResultCallback<Contact> callback) {
    // On SUCCESS the refresh runs through onRefreshContactProfile on the postQueued executor.
    // Otherwise the callback gets (failing value, null) on the main thread.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onRefreshContactProfile(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  public final void onRefreshContactProfile(@NonNull final RefreshContactRequest request, @NonNull final ResultCallback<Contact> callback, final @NonNull BulkDeleteResult connectivity) {
    // The Contact, possibly null, is fetched on the worker and then delivered with the SUCCESS
    // connectivity on the main thread.
    final Contact response = refreshContactProfileInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  /**
   * Body of the task posted by refreshContactProfile.
   */
  public final void refreshContactProfileQuietly(RefreshContactRequest request) {
    refreshContactProfileInternal(request);
  }

  // Update ContactProfile
  @NonNull
  public BulkDeleteResult updateStandardContactProfile(@NonNull final UpdateContactProfileRequest updateContactProfileRequest) {
    final BulkDeleteResult connectivity;
    // Queued with postQueued only on SUCCESS. The BaseResponse is dropped by
    // updateStandardContactProfileQuietly.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          updateStandardContactProfileQuietly(updateContactProfileRequest);
        }
      });
    }
    return connectivity;
  }

  @WorkerThread
  @Nullable
  public BaseResponse updateStandardContactProfileInternal(@NonNull UpdateContactProfileRequest request) {
    if (!isActive()) {
      return null;
    }

    BaseResponse response = null;
    try {
      // Sends the UpdateContactProfileRequest through ApiGateway.fetchServerTime and returns that
      // BaseResponse, or null when the call throws.
      response = ApiGateway.getInstance().fetchServerTime(getContext(), request);
    } catch (Exception e) {
      Logger3.error(tag, LogCategory.Network, "updateStandardContactProfile Exception",  e);
    }
    return response;
  }

  public void updateStandardContactProfileAsync(@NonNull final UpdateContactProfileRequest request, @NonNull final ResultCallback<BaseResponse> callback) {
    // The callback is posted to the main thread on both paths. After a successful connectivity
    // check it receives the update's BaseResponse; otherwise it receives null.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onUpdateStandardContactProfile(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  public final void onUpdateStandardContactProfile(@NonNull final UpdateContactProfileRequest request, @NonNull final ResultCallback<BaseResponse> callback, final @NonNull BulkDeleteResult connectivity) {
    // Worker-side step: blocks for the update, then posts the result to the callback on the main
    // thread.
    final BaseResponse response = updateStandardContactProfileInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  /**
   * Body of the queued task in updateStandardContactProfile.
   */
  public final void updateStandardContactProfileQuietly(UpdateContactProfileRequest request) {
    updateStandardContactProfileInternal(request);
  }

  // Remove Standard Contact
  @NonNull
  public BulkDeleteResult removeStandardContact(@NonNull final RemoveStandardContactRequest request) {
    final BulkDeleteResult connectivity;
    // Posts the removal with postQueued when connectivity is SUCCESS. The BaseResponse is
    // discarded by removeStandardContactQuietly.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          removeStandardContactQuietly(request);
        }
      });
    }
    return connectivity;
  }

  @WorkerThread
  @Nullable
  public BaseResponse removeStandardContactInternal(@NonNull RemoveStandardContactRequest request) {
    if (!isActive()) {
      return null;
    }

    BaseResponse response = null;
    try {
      // Passes the RemoveStandardContactRequest to ApiGateway.fetchAppVersion and returns its
      // BaseResponse. If the call throws, null is returned after logging.
      response = ApiGateway.getInstance().fetchAppVersion(getContext(), request);

    } catch (Exception ex) {
      Logger3.error(tag, LogCategory.Network,"removeStandardContact Exception",  ex);
    }
    return response;
  }

  public void removeStandardContactAsync(@NonNull final RemoveStandardContactRequest request, @NonNull final ResultCallback<BaseResponse> callback) {
    // Async removal of a single standard contact: on SUCCESS it goes through
    // onRemoveStandardContact, otherwise the callback is called with (failing value, null).
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onRemoveStandardContact(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  public final void onRemoveStandardContact(@NonNull final RemoveStandardContactRequest request, @NonNull final ResultCallback<BaseResponse> callback, final @NonNull BulkDeleteResult connectivity) {
    // Runs the blocking removal on the postQueued worker, then hands its BaseResponse to the
    // callback on the main thread.
    final BaseResponse response = removeStandardContactInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  /**
   * Body of the task queued by removeStandardContact.
   */
  public final void removeStandardContactQuietly(RemoveStandardContactRequest request) {
    removeStandardContactInternal(request);
  }

  // Remove StandardContactAddress
  @NonNull
  public BulkDeleteResult removeStandardContactAddress(@NonNull final StandardContactAddressRequest request) {
    final BulkDeleteResult connectivity;
    // Fire-and-forget path posted with postDefault, while the Async variant below uses postQueued.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          removeStandardContactAddressQuietly(request);
        }
      });
    }
    return connectivity;
  }

  public void removeStandardContactAddressAsync(@NonNull final StandardContactAddressRequest request, @NonNull final ResultCallback<ContactConfigHolder> callback) {
    // The callback is typed for ContactConfigHolder, matching what
    // removeStandardContactAddressInternal returns from the event factory.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onRemoveStandardContactAddress(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  @WorkerThread
  @Nullable
  public final ContactConfigHolder removeStandardContactAddressInternal(@NonNull StandardContactAddressRequest request) {
    if (!isActive()) {
      return null;
    }
    ContactConfigHolder response = null;
    try {
      // Calls the event factory's removeStandardContactAddress. Exceptions are logged and leave
      // the result null.
      response = ComponentRegistry.getInstance().getEventFactory().removeStandardContactAddress(getContext(), request);
    } catch (final Exception fcm) {
      Logger3.error(tag, LogCategory.Network,"remove standard contact address Exception:",  fcm);
    }

    return response;
  }


  public final void onRemoveStandardContactAddress(@NonNull final StandardContactAddressRequest request, @NonNull final ResultCallback<ContactConfigHolder> callback, final @NonNull BulkDeleteResult connectivity) {
    // Blocks on the worker for the address removal, then delivers the ContactConfigHolder,
    // possibly null, on the main thread.
    final ContactConfigHolder response = removeStandardContactAddressInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }



  /**
   * Body of the postDefault task in removeStandardContactAddress.
   */
  public final void removeStandardContactAddressQuietly(StandardContactAddressRequest request) {
    removeStandardContactAddressInternal(request);
  }

  // Remove StandardContactInternet
  @NonNull
  public BulkDeleteResult removeStandardContactInternet(@NonNull final StandardContactInternetRequest request) {
    final BulkDeleteResult connectivity;
    // Posts with postDefault when connectivity is SUCCESS. The ContactSyncHolder result is dropped
    // by the Quietly method.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          removeStandardContactInternetQuietly(request);
        }
      });
    }
    return connectivity;
  }

  public void removeStandardContactInternetAsync(@NonNull final StandardContactInternetRequest request, @NonNull final ResultCallback<ContactSyncHolder> callback) {
    // On SUCCESS the removal goes through onRemoveStandardContactInternet on the postQueued
    // executor. Otherwise the callback is posted with the failing value and null.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onRemoveStandardContactInternet(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  @WorkerThread
  @Nullable
  public final ContactSyncHolder removeStandardContactInternetInternal(@NonNull StandardContactInternetRequest request) {
    if (!isActive()) {
      return null;
    }
    ContactSyncHolder response = null;
    try {
      // Event-factory call returning a ContactSyncHolder, or null when the call throws or the
      // service is inactive.
      response = ComponentRegistry.getInstance().getEventFactory().removeStandardContactInternet(getContext(), request);
    } catch (final Exception fcm) {
      Logger3.error(tag, LogCategory.Network,"remove standard contact internet Exception:",  fcm);
    }

    return response;
  }


  public final void onRemoveStandardContactInternet(@NonNull final StandardContactInternetRequest request, @NonNull final ResultCallback<ContactSyncHolder> callback, final @NonNull BulkDeleteResult connectivity) {
    // The worker waits for the event-factory call, then posts the result to the main thread.
    final ContactSyncHolder response = removeStandardContactInternetInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }



  /**
   * Body of the postDefault task in removeStandardContactInternet.
   */
  public final void removeStandardContactInternetQuietly(StandardContactInternetRequest request) {
    removeStandardContactInternetInternal(request);
  }

  // Remove StandardContacts
  @NonNull
  public BulkDeleteResult removeStandardContacts(@NonNull final ContactsBatchRequest request) {
    final BulkDeleteResult connectivity;
    // Batch removal queued with postQueued only on SUCCESS. The ContactMergeHolder is discarded by
    // removeStandardContactsQuietly.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          removeStandardContactsQuietly(request);
        }
      });
    }
    return connectivity;
  }

  public void removeStandardContactsAsync(@NonNull final ContactsBatchRequest request, @NonNull final ResultCallback<ContactMergeHolder> callback) {
    // The callback is posted to the main thread on both paths: with the ContactMergeHolder after a
    // SUCCESS check, otherwise with null.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onRemoveStandardContacts(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  @WorkerThread
  @Nullable
  public ContactMergeHolder removeStandardContactsInternal(@NonNull ContactsBatchRequest request) {
    if (!isActive()) {
      return null;
    }

    ContactMergeHolder response = null;
    try {
      // Sends the ContactsBatchRequest through ApiGateway.fetchTimedToken and returns its
      // ContactMergeHolder. Any exception is logged and yields null.
      response = ApiGateway.getInstance().fetchTimedToken(getContext(), request);
    } catch (Exception ex) {
      Logger3.error(tag, LogCategory.Network,"removeStandardContacts Exception",  ex);
    }
    return response;
  }

  public final void onRemoveStandardContacts(@NonNull final ContactsBatchRequest request, @NonNull final ResultCallback<ContactMergeHolder> callback, final @NonNull BulkDeleteResult connectivity) {
    // Worker-side step: the blocking batch call runs here before the main-thread handoff.
    final ContactMergeHolder response = removeStandardContactsInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  /**
   * Body of the task queued by removeStandardContacts.
   */
  public final void removeStandardContactsQuietly(ContactsBatchRequest request) {
    removeStandardContactsInternal(request);
  }

  // unblock StandardContacts
  @NonNull
  public BulkDeleteResult unblockStandardContacts(@NonNull final UnblockContactsRequest request) {
    final BulkDeleteResult connectivity;
    // Unblocking is posted with postDefault on SUCCESS. Only the connectivity result reaches the
    // caller.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          unblockStandardContactsQuietly(request);
        }
      });
    }
    return connectivity;
  }

  public void unblockStandardContactsAsync(@NonNull final UnblockContactsRequest request, @NonNull final ResultCallback<ContactLookupHolder> callback) {
    // Async unblocking uses postQueued. When connectivity fails, the callback receives that value
    // and a null ContactLookupHolder.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onUnblockStandardContacts(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }


  @WorkerThread
  @Nullable
  public final ContactLookupHolder unblockStandardContactsInternal(@NonNull UnblockContactsRequest request) {
    if (!isActive()) {
      return null;
    }

    ContactLookupHolder response = null;
    try {
      // Calls the event factory's unblockStandardContacts, which returns a ContactLookupHolder.
      // Exceptions are logged and produce null.
      response = ComponentRegistry.getInstance().getEventFactory().unblockStandardContacts(getContext(), request);
    } catch (final Exception ex) {
      Logger3.error(tag, LogCategory.Network,"Unblock Standard Contacts Exception:",  ex);
    }
    return response;
  }

  public final void onUnblockStandardContacts(@NonNull final UnblockContactsRequest request, @NonNull final ResultCallback<ContactLookupHolder> callback, final @NonNull BulkDeleteResult connectivity) {
    // Blocks on the worker for the unblock, then posts the holder with the SUCCESS connectivity to
    // the main thread.
    final ContactLookupHolder response = unblockStandardContactsInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  /**
   * Body of the postDefault task in unblockStandardContacts.
   */
  public final void unblockStandardContactsQuietly(UnblockContactsRequest request) {
    unblockStandardContactsInternal(request);
  }

  // block StandardContacts
  @NonNull
  public BulkDeleteResult blockContacts(@NonNull final BlockContactsRequest request) {
    final BulkDeleteResult connectivity;
    // Blocking is posted with postDefault only on SUCCESS. The BlockedPhoneNumber result is
    // dropped by blockContactsQuietly.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          blockContactsQuietly(request);
        }
      });
    }
    return connectivity;
  }

  public void blockContactsAsync(@NonNull final BlockContactsRequest request, @NonNull final ResultCallback<BlockedPhoneNumber> callback) {
    // On SUCCESS the block runs through onBlockContacts on the postQueued executor. Otherwise the
    // callback gets the failing value and null on the main thread.
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onBlockContacts(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  @WorkerThread
  @Nullable
  public final BlockedPhoneNumber blockContactsInternal(@NonNull BlockContactsRequest request) {
    if (!isActive()) {
      return null;
    }

    BlockedPhoneNumber response = null;
    try {
      // The event factory's blockContacts returns a BlockedPhoneNumber. It stays null when the
      // service is inactive or the call throws.
      response = ComponentRegistry.getInstance().getEventFactory().blockContacts(getContext(), request);
    } catch (final Exception ex) {
      Logger3.error(tag, LogCategory.Network,"Block Standard Contacts Exception:",  ex);
    }
    return response;
  }

  public final void onBlockContacts(@NonNull final BlockContactsRequest request, @NonNull final ResultCallback<BlockedPhoneNumber> callback, final @NonNull BulkDeleteResult connectivity) {
    // Worker-side step for blockContactsAsync; the result, possibly null, is captured in a final
    // local for the main-thread callback.
    final BlockedPhoneNumber response = blockContactsInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  /**
   * Body of the postDefault task in blockContacts.
   */
  public final void blockContactsQuietly(BlockContactsRequest request) {
    blockContactsInternal(request);
  }


  // Update ContactFavorite Status
  @NonNull
  public BulkDeleteResult updateContactFavorite(@NonNull final FavoriteRequest request) {
    final BulkDeleteResult connectivity;
    // Favorite updates are posted with postDefault on SUCCESS, and the ContactFilterHolder is
    // discarded.
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postDefault(new Runnable() {
        @Override
        public void run() {
          updateContactFavoriteQuietly(request);
        }
      });
    }
    return connectivity;
  }

  public void updateContactFavoriteAsync(@NonNull final FavoriteRequest request, @NonNull final ResultCallback<ContactFilterHolder> callback) {
    // Async favorite update: on SUCCESS it is queued with postQueued through
    // onUpdateContactFavorite. Otherwise the callback receives (failing value, null).
    final BulkDeleteResult connectivity;
    if ((connectivity = checkConnectivity()) == BulkDeleteResult.SUCCESS) {
      postQueued(new Runnable() {
        @Override
        public void run() {
          onUpdateContactFavorite(request, callback, connectivity);
        }
      });
    } else {
      postToMain(new Runnable() {
        @Override
        public void run() {
          callback.onResult(connectivity, null);
        }
      });
    }
  }

  @WorkerThread
  @Nullable
  public final ContactFilterHolder updateContactFavoriteInternal(@NonNull FavoriteRequest request) {
    if (!isActive()) {
      return null;
    }
    ContactFilterHolder response = null;
    try {
      // Calls the event factory's updateContactFavorite and returns its ContactFilterHolder. A
      // thrown exception is logged and leaves null.
      response = ComponentRegistry.getInstance().getEventFactory().updateContactFavorite(getContext(), request);
    } catch (final Exception fcm) {
      Logger3.error(tag, LogCategory.Network,"Update contact favorite status Exception:",  fcm);
    }
    return response;
  }

  public final void onUpdateContactFavorite(@NonNull final FavoriteRequest request, @NonNull final ResultCallback<ContactFilterHolder> callback, final @NonNull BulkDeleteResult connectivity) {
    // Blocks on the worker for the favorite update, then hands the holder to the callback on the
    // main thread.
    final ContactFilterHolder response = updateContactFavoriteInternal(request);
    postToMain(new Runnable() {
      @Override
      public void run() {
        callback.onResult(connectivity, response);
      }
    });
  }

  /**
   * Body of the postDefault task in updateContactFavorite; the holder is ignored.
   */
  public final void updateContactFavoriteQuietly(FavoriteRequest request) {
    updateContactFavoriteInternal(request);
  }
}
