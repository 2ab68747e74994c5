/*
 * Collects the filter, paging and sort options for listing conversations and serializes them into
 * the request JSON. Callers chain the with* methods, each of which delegates to its setter and
 * returns the same instance. buildJson then nests every option inside a "Filter" object, with the
 * sort settings in a further "SortOption" object inside it. Nullable options are omitted when
 * null, while the primitive flags and paging values are always sent. equals and hashCode cover all
 * thirteen option fields plus the base class state.
 */
package app.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.conversation.ConversationChannel;
import app.log.Logger3;
import java.util.Objects;
import org.json.JSONObject;
import conversation.ConversationStatus;
import conversation.ConversationType;
import api.RequestFactory;

public class ListConversationsRequest extends BaseRequest {
  /**
   * Tag passed to Logger3 when buildJson fails; it is not part of equals or hashCode.
   */
  public final String    logTag                    = ListConversationsRequest.class.getSimpleName();
  /**
   * When null, SortOption gets no orderType key, but orderColumn is still written.
   */
  @Nullable
  public SortOrder       orderType                 = null;
  /**
   * Null leaves conversationType out of the Filter object entirely.
   */
  @Nullable
  public ConversationType        conversationType  = null;
  /**
   * Null leaves conversationStatus out of the Filter object entirely.
   */
  @Nullable
  public ConversationStatus      conversationStatus = null;
  /**
   * Boxed so it has three states: null omits the key, while true or false is sent explicitly.
   */
  @Nullable
  public Boolean         includeDeleted             = null;
  /**
   * Sent unchanged as a string; the format is not checked here, and null omits the key.
   */
  @Nullable
  public String fromCreatedTime = null;
  /**
   * Sent unchanged as a string; null omits the key.
   */
  @Nullable
  public String fromLastUpdate = null;
  /**
   * Default page size, always sent; the setter accepts any int without a bounds check.
   */
  public int             pageSize                  = 64;
  /**
   * Default index of the first page, always sent.
   */
  public int             pageIndex                 = 1;
  /**
   * This flag and the three below are always written into Filter, even at their defaults.
   */
  public boolean         excludeParticipantDetails = false;
  public boolean includeParticipants = false;
  /**
   * Defaults to true, so settings are requested unless turned off.
   */
  public boolean includeSettings = true;
  /**
   * Defaults to true, so session data is requested unless turned off.
   */
  public boolean includeSession = true;
  /**
   * Sent as the enum's ordinal number, so reordering the enum's constants changes the value sent.
   */
  @Nullable
  public ConversationChannel conversationChannel = null;

  /**
   * Constructor for required parameters not otherwise specified
   * @param  memberId  Member id for this request
   */
  public ListConversationsRequest(long memberId) {
    // Delegates to the no-arg constructor first, then stores the member id through the inherited
    // setter.
    this();
    setMemberId(memberId);
  }

  /**
   * Constructor for those objects that will have all default parameters - you will need to populate values into the object after creation
   */
  public ListConversationsRequest() {

  }

  /**
   * Returns this so calls chain, e.g. new
   * ListConversationsRequest(id).withFromLastUpdate(t).withPageIndex(2).
   */
  public ListConversationsRequest withFromLastUpdate(@Nullable String fromLastUpdate) {
    setFromLastUpdate(fromLastUpdate);
    return this;
  }

  @Nullable
  public ConversationChannel getConversationChannel() {
    return conversationChannel;
  }

  @Nullable
  public String getFromCreatedTime() {
    return fromCreatedTime;
  }

  @Nullable
  public String getFromLastUpdate() {
    return fromLastUpdate;
  }

  public boolean isIncludeParticipants() {
    return includeParticipants;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public int getPageSize() {
    return pageSize;
  }

  /**
   * Passing null restores the default of omitting includeDeleted from the JSON.
   */
  public ListConversationsRequest withIncludeDeleted(@Nullable Boolean includeDeleted) {
    setIncludeDeleted(includeDeleted);
    return this;
  }

  public ListConversationsRequest withIncludeParticipants(@Nullable Boolean includeParticipants) {
    setIncludeParticipants(includeParticipants);
    return this;
  }

  public ListConversationsRequest withIncludeSession(boolean includeSession) {
    setIncludeSession(includeSession);
    return this;
  }

  public ListConversationsRequest withIncludeSettings(boolean includeSettings) {
    setIncludeSettings(includeSettings);
    return this;
  }

  public boolean isExcludeParticipantDetails() {
    return excludeParticipantDetails;
  }

  public boolean isIncludeSession() {
    return includeSession;
  }

  public boolean isIncludeSettings() {
    return includeSettings;
  }

  /**
   * Passing null drops orderType from SortOption.
   */
  public ListConversationsRequest withOrderType(@Nullable SortOrder orderType) {
    setOrderType(orderType);
    return this;
  }

  public ListConversationsRequest withPageIndex(int pageIndex) {
    setPageIndex(pageIndex);
    return this;
  }

  public ListConversationsRequest withPageSize(int pageSize) {
    setPageSize(pageSize);
    return this;
  }

  public void setConversationChannel(@Nullable ConversationChannel conversationChannel) {
    this.conversationChannel = conversationChannel;
  }

  public void setConversationStatus(@Nullable ConversationStatus conversationStatus) {
    this.conversationStatus = conversationStatus;
  }

  public void setConversationType(@Nullable ConversationType conversationType) {
    this.conversationType = conversationType;
  }

  public void setExcludeParticipantDetails(boolean excludeParticipantDetails) {
    this.excludeParticipantDetails = excludeParticipantDetails;
  }

  public void setFromCreatedTime(@Nullable String fromCreatedTime) {
    this.fromCreatedTime = fromCreatedTime;
  }

  public void setFromLastUpdate(@Nullable String fromLastUpdate) {
    this.fromLastUpdate = fromLastUpdate;
  }

  public void setIncludeDeleted(@Nullable Boolean includeDeleted) {
    this.includeDeleted = includeDeleted;
  }

  public void setIncludeParticipants(boolean includeParticipants) {
    this.includeParticipants = includeParticipants;
  }

  public void setIncludeSession(boolean includeSession) {
    this.includeSession = includeSession;
  }

  public void setIncludeSettings(boolean includeSettings) {
    this.includeSettings = includeSettings;
  }

  public void setOrderType(@Nullable SortOrder orderType) {
    this.orderType = orderType;
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  /**
   * Compares this object to the specified object to determine if they are the same.
   * @param obj The object which will be compared to this object.
   * @return true if this object is the same as the obj argument; false otherwise.
   */
  @Override
  public boolean equals(Object obj) {
    // Identity short-circuit avoids comparing every field against itself.
    if (this == obj) {
      return true;
    }
    // Exact class match, so an instance of any subclass never equals this class.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    // Base-class fields must match before the fields declared here are compared.
    if (!super.equals(obj)) {
      return false;
    }
    ListConversationsRequest that = (ListConversationsRequest) obj;
    // Enums and primitives are compared with ==, while the nullable Boolean and Strings go through
    // Objects.equals, which treats two nulls as equal.
    return pageSize == that.pageSize && pageIndex == that.pageIndex && excludeParticipantDetails == that.excludeParticipantDetails && orderType == that.orderType && conversationType == that.conversationType && conversationStatus == that.conversationStatus && includeParticipants == that.includeParticipants && conversationChannel == that.conversationChannel && Objects.equals(includeDeleted, that.includeDeleted) && Objects.equals(fromCreatedTime, that.fromCreatedTime) && Objects.equals(fromLastUpdate, that.fromLastUpdate) && includeSession == that.includeSession && includeSettings == that.includeSettings;
  }

  /**
   * Returns a hash code for this object.
   * @return A hash code for the object.
   */
  @Override
  public int hashCode() {
    // Hashes the same thirteen fields that equals compares, so equal requests produce equal hash
    // codes.
    return Objects.hash(super.hashCode(), orderType, conversationType, conversationStatus, includeDeleted, includeParticipants, conversationChannel, fromCreatedTime, fromLastUpdate, pageSize, pageIndex, excludeParticipantDetails, includeSession, includeSettings);
  }

  /**
   * Sets action for this request
   */
  @Override
  public void setAction(String action) {
    // The stored action is built from the caller's value and the fixed name "ListConversations".
    this.action = RequestFactory.create(action, "ListConversations");
  }

  /**
   * Returns a {@link org.json.JSONObject} representation of this {@link app.request.ListConversationsRequest} object
   * @return The returned {@link org.json.JSONObject} instance
   */
  @Nullable
  @Override
  public JSONObject buildJson(boolean isProLogin) {
    // Any exception from the base class or from a put is caught, so callers must handle a null
    // return.
    try {
      // The base JSON comes first so the shared request fields are present before Filter is added.
      JSONObject o = super.buildJson(isProLogin);
      // Built separately and attached under "Filter" only after all options are written.
      final JSONObject filter = new JSONObject();
      // Stores the enum object itself, unlike conversationChannel, which is sent as a number.
      if (conversationType!= null) filter.put("conversationType", conversationType);
      if (conversationStatus != null) filter.put("conversationStatus", conversationStatus);
      if (includeDeleted != null) filter.put("includeDeleted", includeDeleted);
      // Written even when false, so the receiver always gets an explicit value.
      filter.put("IncludeParticipants", includeParticipants);
      filter.put("ExcludeParticipantDetails", excludeParticipantDetails);
      filter.put("IncludeSession", includeSession);
      filter.put("IncludeSettings", includeSettings);
      // For example, the first declared channel constant is sent as 0.
      if (conversationChannel != null) filter.put("ConversationChannel", conversationChannel.ordinal());
      if (fromCreatedTime != null) filter.put("fromCreatedTime", fromCreatedTime);
      if (fromLastUpdate != null) filter.put("fromLastUpdate", fromLastUpdate);
      // With the defaults, this writes pageIndex 1 and pageSize 64.
      filter.put("pageIndex", pageIndex);
      filter.put("pageSize", pageSize);
      // SortOption is nested inside Filter, not placed at the top level of the request.
      final JSONObject sortOption = new JSONObject();
      if (orderType != null) sortOption.put("orderType", orderType);
      // The sort column is fixed, so only the direction can be changed, via orderType.
      sortOption.put("orderColumn", "LastUpdate");
      filter.put("SortOption", sortOption);
      // Attaches the completed filter, including its SortOption, to the request object.
      o.put("Filter", filter);
      return o;
    } catch (Exception e) {
      // Only the exception text is logged, at warn level, before returning null.
      Logger3.warn(logTag, LogCategory.Network, e.toString());
      return null;
    }
  }

  @NonNull
  public ListConversationsRequest withConversationChannel(@Nullable ConversationChannel conversationChannel) {
    // Null is allowed and leaves ConversationChannel out of the filter.
    setConversationChannel(conversationChannel);
    return this;
  }

  public ListConversationsRequest withConversationStatus(@Nullable ConversationStatus conversationStatus) {
    setConversationStatus(conversationStatus);
    return this;
  }

  public ListConversationsRequest withConversationType(@Nullable ConversationType conversationType) {
    setConversationType(conversationType);
    return this;
  }

  @NonNull
  public ListConversationsRequest withExcludeParticipantDetails(boolean excludeParticipantDetails) {
    setExcludeParticipantDetails(excludeParticipantDetails);
    return this;
  }

  public ListConversationsRequest withFromCreatedTime(@Nullable String fromCreatedTime) {
    setFromCreatedTime(fromCreatedTime);
    return this;
  }

  /**
   * The two sort directions that can be stored in orderType and written under SortOption.
   */
  public enum SortOrder {Ascending, Descending}
}
