package mime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Countries of phone numbers and members, and the flag shown beside a number. A country is known
 * by its id (the country calling code the server stores, e.g. 1 or 44) or by its ISO code ("US").
 * Flags are drawn here as a plain placeholder: a coloured badge with the ISO code on it.
 */
public final class CountryFlagLoader {

    private CountryFlagLoader() {
    }

    /** A country: its ISO code and its name in the user's language. */
    public static class CountryInfo {
        public final int countryId;
        public final String countryCode;
        public final String countryName;

        CountryInfo(int countryId, String countryCode) {
            this.countryId = countryId;
            this.countryCode = countryCode;
            this.countryName = new Locale("", countryCode).getDisplayCountry();
        }

        /** The country of that id, or null for an unknown id. */
        @Nullable
        public static CountryInfo fromCountryId(@Nullable Integer countryId) {
            if (countryId == null || countryId <= 0) return null;
            String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryId);
            if (region == null || "ZZ".equals(region) || "001".equals(region)) return null;
            return new CountryInfo(countryId, region);
        }

        @Nullable
        public static CountryInfo forCode(@Nullable Integer countryId) {
            return fromCountryId(countryId);
        }

        /** The country of that ISO code, or null for an unknown code. */
        @Nullable
        public static CountryInfo fromIso(@Nullable String iso) {
            if (TextUtils.isEmpty(iso)) return null;
            String region = iso.toUpperCase(Locale.ROOT);
            int id = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
            return id == 0 ? null : new CountryInfo(id, region);
        }
    }

    /** The ISO code of that country id; null for an unknown id. */
    @Nullable
    public static String countryCodeFor(int countryId) {
        CountryInfo info = CountryInfo.fromCountryId(countryId);
        return info == null ? null : info.countryCode;
    }

    /** The name of the country of that id; empty for an unknown id. */
    @NonNull
    public static String getCountryName(int countryId) {
        CountryInfo info = CountryInfo.fromCountryId(countryId);
        return info == null ? "" : info.countryName;
    }

    /** The name of the country of that ISO code; empty for an unknown code. */
    @NonNull
    public static String countryName(@Nullable String iso) {
        CountryInfo info = CountryInfo.fromIso(iso);
        return info == null ? "" : info.countryName;
    }

    @NonNull
    public static String getCountryDisplayName(int countryId) {
        return getCountryName(countryId);
    }

    /** The location text of a member or contact: the name of the country of that id. */
    @NonNull
    public static String flagFor(long countryId) {
        return getCountryName((int) countryId);
    }

    /** The flag of the country of that ISO code. */
    @NonNull
    public static Bitmap load(@NonNull Context context, @Nullable String iso) {
        String code = TextUtils.isEmpty(iso) ? "?" : iso.toUpperCase(Locale.ROOT);
        float density = context.getResources().getDisplayMetrics().density;
        int width = Math.max(1, Math.round(24 * density));
        int height = Math.max(1, Math.round(16 * density));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // one colour a country, dark enough for white text
        float[] hsv = {Math.abs(code.hashCode()) % 360, 0.6f, 0.55f};
        canvas.drawColor(Color.HSVToColor(hsv));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height * 0.6f);
        canvas.drawText(code, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        return bitmap;
    }

    public static void load(@NonNull ImageView view, @Nullable String iso) {
        view.setImageBitmap(load(view.getContext(), iso));
    }

    public static Bitmap getFlag(@NonNull Context context, @Nullable String iso) {
        return load(context, iso);
    }

    public static Bitmap loadFlag(@NonNull Context context, @Nullable String iso) {
        return load(context, iso);
    }

    public static void loadFlag(@NonNull ImageView view, @Nullable String iso) {
        load(view, iso);
    }

    public static Bitmap flagBitmap(@NonNull Context context, @Nullable String iso) {
        return load(context, iso);
    }

    /** A picture stored at that path (a contact's photo); null when it can't be read. */
    @Nullable
    public static Bitmap loadBitmap(@NonNull Context context, @Nullable String path) {
        if (TextUtils.isEmpty(path)) return null;
        String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
        return BitmapFactory.decodeFile(file);
    }
}
