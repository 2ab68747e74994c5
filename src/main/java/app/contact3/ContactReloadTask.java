/*
 * Wraps a reloadContacts(true) call on the given view model in a Runnable for deferred execution.
 */
package app.contact3;

public final class ContactReloadTask implements Runnable {
    public final StandardContactViewModel mapper;

    public ContactReloadTask(StandardContactViewModel contentValuesMapper) {
        this.mapper = contentValuesMapper;
    }
    @Override // java.lang.Runnable
    public final void run() {
        this.mapper.reloadContacts(true);
    }
}
