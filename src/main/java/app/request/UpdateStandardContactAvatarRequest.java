/*
 * Request to update a standard contact's avatar. buildJson sends only the base fields plus
 * "StandardContactId"; the file and the standard flag are kept on the object but not written to
 * JSON. When temporary is true, deleteTemporaryFile removes the file once the request is done;
 * otherwise it does nothing. The with... methods set a field and return this for chaining.
 */
package app.request;

import java.io.File;
import java.util.Objects;

import androidx.annotation.Nullable;
import app.chat.model.LogCategory;
import app.log.Logger3;
import org.json.JSONObject;
import api.RequestFactory;

public class UpdateStandardContactAvatarRequest extends BaseRequest {

	public boolean standard; // Standard avatar
	public File file; // Avatar file.
	public long standardContactId;
	public final String tag = UpdateStandardContactAvatarRequest.class.getSimpleName();
	public boolean temporary = false; // Set temporary = true and provide file to delete when request is no longer needed.

	public UpdateStandardContactAvatarRequest() {
	}

	public UpdateStandardContactAvatarRequest(long memberId) {
		this();
		setMemberId(memberId);
	}

	public boolean isStandard() { return standard; }
	public boolean isTemporary() { return temporary; }
	public void deleteTemporaryFile() {
		// A file is deleted only when it was marked temporary; otherwise it is left in place.
		if ( !temporary ) {
			return;
		}
		if ( file == null ) {
			return;
		}
		// A file that no longer exists ends the call quietly, with nothing logged.
		if ( file != null && !file.exists() ) {
			return;
		}
		// File.delete reports failure by returning false, which is only logged; temporary stays
		// true, so a later call can try again.
		if ( file.delete() ) {
			Logger3.log ( tag, null, "Temporary file delted" );
		} else {
			Logger3.log ( tag, null, "Temporary file NOT deleted: " + file.getAbsolutePath() );
		}
	}
	public void setFile ( File bitmapFile ) { file = bitmapFile; }
	public void setStandard ( boolean isStandard ) { standard = isStandard; }
	public void setTemporary ( boolean isTemporary ) { temporary = isTemporary; }
	public void setStandardContactId ( long id ) { standardContactId = id; }

	public UpdateStandardContactAvatarRequest withStandardContactId(long id) {
		setStandardContactId ( id );
		return this;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		if (!super.equals(obj))
			return false;
		UpdateStandardContactAvatarRequest that = (UpdateStandardContactAvatarRequest) obj;
		// File equality compares abstract path names, not file contents.
		return (standardContactId == that.standardContactId
				&& temporary == that.temporary
				&& standard == that.standard
				&& Objects.equals(file, that.file));
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), file, standardContactId, temporary, standard);
	}

	@Override
	public void setAction(String baseAction) {
		action = RequestFactory.createAction(baseAction, "UpdateStandardContactAvatar");
	}

	@Override
	public @Nullable JSONObject buildJson(boolean withPassword) {
		try {
			// super.buildJson is inside the try, so any failure there or in the put is logged and
			// returns null.
			JSONObject json = super.buildJson ( withPassword );
			json.put("StandardContactId", standardContactId );
			return json;
		} catch (Exception e) {
			Logger3.log(tag, LogCategory.Network, e.toString());
			return null;
		}
	}

	public UpdateStandardContactAvatarRequest withFile(File bitmapFile) {
		setFile(bitmapFile);
		return this;
	}

	public UpdateStandardContactAvatarRequest withStandard(boolean isStandard) {
		setStandard(isStandard);
		return this;
	}

	public UpdateStandardContactAvatarRequest withTemporary(boolean isTemporary) {
		setTemporary(isTemporary);
		return this;
	}

	public File getFile() {
		return file;
	}

	public long getStandardContactId() {
		return standardContactId;
	}
}
