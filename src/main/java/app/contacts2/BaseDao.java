package app.contacts2;

import database.DatabaseHelper;

/**
 * The base of the DAOs: they reach the shared database through dbManager.
 */
public class BaseDao extends CursorMapper {

    /**
     * Called once at start with the app's database helper.
     */
    public static void initialize(DatabaseHelper helper) {
        DatabaseManager.initializeInstance(helper);
        dbManager = DatabaseManager.getInstance();
    }
}
