/*
 * Stores and reads last-update timestamps per member and per module through LastUpdateDao, keyed
 * by the ModuleName constant's name(). Reads format the stored Long with DateParser.formatDate.
 * Writes accept either a Long or a string parsed by DateParser.parseDate. Each operation returns
 * null or does nothing when no user is logged in.
 */
package app.contacts;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;

import dates.DateParser;
import util.AppPreferences;
import app.backend.WarningLogger;
import app.contacts2.LastUpdateDao;
import app.log.Logger3;

public class LastUpdateTracker {

  /**
   * Each constant's name() is the key stored by LastUpdateDao, so renaming a constant leaves rows
   * saved under the old name unreachable.
   */
  public enum ModuleName {
    ListStandardContacts,
    ListPolicies,
    ListMembers,
    ListContacts,
    ListGroups,
    ListVoiceMails,
    ListConversations,
    ListMessages,
    ListFiles,
    ListScheduledMessages,
    ListBlockedPhoneNumbers,
    ListMessagingTemplates,
    GetVoiceServerRecodedCalls,
    GetVoiceServerRecodedCallsLastUpdate,
  }

  public static final String TAG = "i6";

  public static LastUpdateTracker instance;

  public static LastUpdateTracker getInstance() {
    if (instance == null) {
      instance = new LastUpdateTracker();
    }
    return instance;
  }

  @Nullable
  public String getLastUpdateTime(long memberId, ModuleName name) {
    String lastUpdateTime = null;
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      Long updateTimeMills = LastUpdateDao.getInstance().getLastUpdateTime(memberId, name.name());
      if (updateTimeMills != null) {
        lastUpdateTime = DateParser.formatDate(updateTimeMills);
      }
    }
    return lastUpdateTime;
  }

  /**
   * resetLastUpdateTimeForModule takes no member id, so the reset is not limited to a single
   * member.
   */
  public void clearLastUpdateTime(@NonNull ModuleName name) {
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      LastUpdateDao.getInstance().resetLastUpdateTimeForModule(name.name());
    }
  }

  /**
   * A null updateTime is ignored without logging, unlike setLastUpdateTimeFromString.
   */
  public void setLastUpdateTime(long memberId, ModuleName name, Long updateTime) {
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()) && updateTime != null) {
      LastUpdateDao.getInstance().updateLastUpdateTime(memberId, name.name(), updateTime);
    }
  }

  /**
   * An unparsable string is logged through Logger3 and leaves the stored value unchanged. A null
   * string is logged as a warning, and nothing is written in either case.
   */
  public void setLastUpdateTimeFromString(long memberId, ModuleName name, String updateTime) {
    if (AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) {
      if (updateTime != null) {
        try {
          long updateTimeMills = DateParser.parseDate(updateTime);
          LastUpdateDao.getInstance().updateLastUpdateTime(memberId, name.name(), updateTimeMills);
        } catch (ParseException e) {
          Logger3.log(LastUpdateTracker.TAG, null, "UpdateLastUpdateTime wasn't performed for [" +
                  "MemberId=" + memberId + ", ModuleName=" + name + "]. " +
                  "Reason - ParseException for '" + updateTime + "'");
        }
      } else {
        WarningLogger.logWarning(new StringBuilder("UpdateLastUpdateTime wasn't performed for [MemberId=")
                .append(memberId).append(", ModuleName=").append(name),
                "]. Reason - null lastUpdateTime in parameter", TAG, null);
      }
    }
  }
}
