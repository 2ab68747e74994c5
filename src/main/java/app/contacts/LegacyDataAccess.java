/*
 * Deprecated singleton that forwards two log operations to LogDao. query deletes logs matching
 * level and category, both nullable, and listByType returns LogDao's latest logs for its int
 * argument.
 */
package app.contacts;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.chat.model.LogCategory;
import app.chat.model.LogLevel;
import app.contacts2.LogDao;

@Deprecated
public class LegacyDataAccess {

  public static LegacyDataAccess instance;

  public LegacyDataAccess() {}

  public static LegacyDataAccess getInstance() {
    if (instance == null) {
      instance = new LegacyDataAccess();
    }
    return instance;
  }

  @Deprecated
  public boolean query(@Nullable LogLevel level, @Nullable LogCategory category) {
    return LogDao.getInstance().deleteLogs(level, category);
  }

  @Deprecated
  @NonNull
  public List<ContentValues> listByType(int i) {
    return LogDao.getInstance().getLatestLogs(i);
  }

  public LegacyDataAccess(int i) {}
}
