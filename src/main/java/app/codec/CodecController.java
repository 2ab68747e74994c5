package app.codec;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.voip.Codec;

/** The audio codecs the user chose, kept in the app's preferences; the voice core enables only these. */
public class CodecController {
    private static final String PREFS = "voice_codecs";
    private static final String KEY = "selected";

    @NonNull
    private ArrayList<Codec> selected = Codec.getDefaultCodecs();

    public CodecController(int unused) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the saved choice; the default codecs when nothing was saved. */
    public void loadFrom(@NonNull Context context) {
        String saved = prefs(context).getString(KEY, null);
        selected = saved == null || saved.isEmpty() ? Codec.getDefaultCodecs() : Codec.parseCodecList(saved);
    }

    public void attach(@NonNull Context context) {
        loadFrom(context);
    }

    @NonNull
    public ArrayList<Codec> getSelectedCodecs() {
        return new ArrayList<>(selected);
    }

    public void setSelectedCodecs(@NonNull List<Codec> codecs) {
        selected = new ArrayList<>(codecs);
    }

    /** An empty choice is never kept: the selection goes back to the defaults. */
    public void clearSelection() {
        selected = Codec.getDefaultCodecs();
    }

    public void applyChanges(@NonNull Context context) {
        prefs(context).edit().putString(KEY, Codec.join(selected)).apply();
    }

    public boolean isCodecEnabled(@NonNull String mimeType, int clockRate) {
        Codec codec = Codec.fromName(mimeType, clockRate);
        return codec != null && selected.contains(codec);
    }
}
