/*
 * Declares five font callbacks, one each for a loaded record, size, family, weight and style, each
 * receiving a value annotated non-null.
 */
package app.events;

import androidx.annotation.NonNull;

import app.fonts.FontFamily;
import app.fonts.FontRecord;
import app.fonts.FontSize;
import app.fonts.FontStyle;
import app.fonts.FontWeight;

public interface FontListener {

	void onFontLoad(@NonNull FontRecord value);

	void onFontSize(@NonNull FontSize value);

	void onFontFamily(@NonNull FontFamily value);

	void onFontWeight(@NonNull FontWeight value);

	void onFontStyle(@NonNull FontStyle string);
}
