package app.fonts;

/** A value that FontListener is handed; nothing in the app reads its content. */
public final class FontFamily {
}
