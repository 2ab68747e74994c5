/*
 * Runnable that calls reloadContacts(true) on the view model it was built with, so that a reload
 * can be handed off as a task.
 */
package app.contact3;

public final class ContactRefreshTask implements Runnable {
    public final StandardContactViewModel mapper;

    public ContactRefreshTask(StandardContactViewModel contentValuesMapper) {
        this.mapper = contentValuesMapper;
    }
    @Override // java.lang.Runnable
    public final void run() {
        this.mapper.reloadContacts(true);
    }
}
