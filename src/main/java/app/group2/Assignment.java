/*
 * Holds one member assignment, an id plus an assigned flag, and writes it to JSON under "Id" and
 * "Assigned". Equality and hashing use only the id, so two entries with the same id but different
 * flags are equal and collapse into one in a hash set.
 */
package app.group2;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import java.util.Objects;

import org.json.JSONObject;

import response.JsonConvertible;

public class Assignment implements JsonConvertible {
    
    /**
     * -1 is the value until setAssignmentId is called, and toJson writes it as "Id" in that case.
     */
    public long assignmentId = -1L;
    public boolean assigned;

    public long getAssignmentId() {
        return this.assignmentId;
    }

    public boolean isAssigned() {
        return this.assigned;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    public void setAssignmentId(long assignmentId) {
        this.assignmentId = assignmentId;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    @Nullable
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // If either put throws, the caller gets null instead of a partly filled object.
        try {
            put("Id", this.assignmentId, jsonObject);
            put("Assigned", this.assigned, jsonObject);
            return jsonObject;
        } catch (Exception exception) {
            handleException(exception);
            return null;
        }
    }

    /**
     * Only assignmentId is compared and assigned is ignored, matching hashCode; for example, id 5
     * assigned and id 5 unassigned are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if ((o == null) || (getClass() != o.getClass())) {
            return false;
        } else {
            Assignment another = (Assignment) o;
            if (this.assignmentId == another.assignmentId) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.assignmentId);
    }
}
