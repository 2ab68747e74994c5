package app.contacts;

import android.content.ContentValues;

import j.o0_2;
import j.q0_2;

import java.util.List;

import app.chat.model.LogCategory;
import app.chat.model.LogLevel2;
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

  /**
   * Forwards level and category unchanged to LogDao.deleteLogs and returns its result, with nulls
   * passed through.
   */
  @Deprecated
  public boolean query(@q0_2 LogLevel2 level, @q0_2 LogCategory category) {
    return LogDao.getInstance().deleteLogs(level, category);
  }

  @Deprecated
  @o0_2
  public List<ContentValues> listByType(int i) {
    return LogDao.getInstance().getLatestLogs(i);
  }

  public LegacyDataAccess(int i) {}
}
