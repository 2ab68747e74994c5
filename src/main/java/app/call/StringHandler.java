/*
 * Consumer that hands each String it receives to ProfileEventHandler.logMigrationNumber; other
 * argument types fail the cast.
 */
package app.call;

import java.util.function.Consumer;

public final class StringHandler
implements Consumer {
    public StringHandler() {

    }

    @Override
    public final void accept(Object string) {
        ProfileEventHandler.logMigrationNumber((String)string);
    }

    public StringHandler(int i) {

    }
}
