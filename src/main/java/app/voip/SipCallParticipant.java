/*
 * Holds one call participant decoded by parse from a record separated by "--". A record takes
 * either a secure form, with numeric ids, a name and optional number fields, or a plain form,
 * carrying one number and an optional extension. A new instance has type -1, so isSecure and
 * isPlain are both false until parse succeeds. getAddress and the string methods read what parse
 * stored, and toMaskedString routes identifying fields through PhoneFormatter when masking is on.
 */
package app.voip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mime.PhoneFormatter;

public class SipCallParticipant {
    public final static String TAG = "t";

    /**
     * Holds -1 before a successful parse, 1 for the secure form and 2 for the plain form.
     */
    public int type;
    public long domainId;
    public long orgId;
    public long memberId;
    public String guid;
    public String fullName;
    public String firstName;
    public String lastName;
    public String mbn;
    public int mbnType;
    public int mbnRouteType;
    public int mbnRelayType;
    public String sim;
    public String exten;

    public SipCallParticipant() {
        this.type = -1;
        this.domainId = 0L;
        this.orgId = 0L;
        this.memberId = 0;
        this.guid = "";
        this.fullName = "";
        this.firstName = "";
        this.lastName = "";
        this.mbn = "";
        this.mbnType = 0;
        this.mbnRouteType = 0;
        this.mbnRelayType = 0;
        this.sim = "0";
        this.exten = "0";
    }

    public String getAddress() {
        if (this.isPlain()) {
            // The extension is appended only for plain records whose exten is not "0" and is
            // longer than one character. For example, guid "5551234" with exten "12" gives
            // "555123412", while an exten of "7" is ignored.
            if (this.exten != null && !this.exten.equals("0") && this.exten.length() > 1) {
                return guid + this.exten;
            }
        }
        return this.guid;
    }

    public boolean isSecure() {
        return this.type == 1;
    }

    public boolean isPlain() {
        return this.type == 2;
    }

    public void parse(@Nullable String parts) {
        if (parts == null || parts.isEmpty()) {
            return;
        }
        // String.split drops trailing empty fields, so input made only of separators, such as
        // "----", yields an empty array.
        String[] rec = parts.split("--");
        if (rec.length == 0) {
            return;
        }
        if (rec[0].compareTo("SECURE") == 0) {
            // The secure form needs at least six fields: the tag, three ids, the guid and the
            // name.
            if (rec.length < 6) {
                return;
            }
            long parsedDomainId;
            long parsedOrgId;
            long parsedMemberId;
            // The ids are parsed into locals first, so a bad number returns early and leaves the
            // object unchanged.
            try {
                parsedDomainId = Long.parseLong(rec[1]);
                parsedOrgId = Long.parseLong(rec[2]);
                parsedMemberId = Long.parseLong(rec[3]);
            } catch (NumberFormatException e) {
                return;
            }
            type = 1;
            domainId = parsedDomainId;
            orgId = parsedOrgId;
            memberId = parsedMemberId;
            guid = rec[4];
            fullName = rec[5];
            // "(space)" tokens become spaces before the name is split. lastName is set only for
            // three or more words and takes the second word, e.g. "Ann Marie Lee" gives "Marie".
            fullName = fullName.replaceAll("\\(space\\)", " ");
            String[] names  = fullName.split(" ");
            firstName = names.length > 0 ? names[0] : "";
            if(names.length > 2) {
                lastName = names[1];
            }
            // The number fields are read only when there are at least eleven fields. A bad number
            // skips all of them but keeps the ids and names already stored.
            if (rec.length > 10) {
                try {
                    int parsedMbnType = Integer.parseInt(rec[7]);
                    int parsedMbnRouteType = Integer.parseInt(rec[8]);
                    int parsedMbnRelayType = Integer.parseInt(rec[9]);
                    mbn = rec[6];
                    mbnType = parsedMbnType;
                    mbnRouteType = parsedMbnRouteType;
                    mbnRelayType = parsedMbnRelayType;
                    sim = rec[10];
                } catch (NumberFormatException e) {
                    return;
                }
            }
        } else {
            // Any other first field is treated as the plain form, which needs at least two fields,
            // e.g. "N--5551234--12".
            if (rec.length < 2) {
                return;
            }
            type = 2;
            String num = rec[1];
            guid = num;
            fullName = num;
            firstName = num;
            lastName = "";
            if (rec.length > 2) {
                exten = rec[2];
            }
        }
    }

    @NonNull
    public String toMaskedString(boolean mask) {
        return "SipCallParticipant{" +
                "type='" + type + '\'' +
                ", domainId=" + domainId +
                ", orgId=" + orgId +
                ", memberId=" + memberId +
                ", guid='" + (mask ? PhoneFormatter.mask(guid) : guid) + '\'' +
                ", fullName='" + (mask ? PhoneFormatter.abbreviate(fullName, "...") : fullName) + '\'' +
                ", mbn='" + (mask ? PhoneFormatter.mask(mbn) : mbn) + '\'' +
                ", mbnType=" + mbnType +
                ", mbnRouteType=" + mbnRouteType +
                ", mbnRelayType=" + mbnRelayType +
                ", sim='" + ("0".equals(sim) || !mask ? sim : PhoneFormatter.mask(sim)) + '\'' +
                ", exten='" + exten + '\'' +
                '}';
    }

    @NonNull
    @Override
    public String toString() {
        return toMaskedString(false);
    }
}
