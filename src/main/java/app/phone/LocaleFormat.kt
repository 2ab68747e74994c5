package app.phone

/**
 * How a language is written: its two-letter ISO code, its three-letter ISO code, or its name.
 */
enum class LocaleFormat {
    ISO_2_LETTER,
    ISO_3_LETTER,
    FULL_NAME
}
