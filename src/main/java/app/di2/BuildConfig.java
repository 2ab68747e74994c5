package app.di2;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE = "com.dravenex.sl2";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "standard";
    public static final int VERSION_CODE = 130;
    public static final String VERSION_NAME = "7.11.2";
    public static final String FLAVOR_LABEL = "Standard";

    public static final boolean IS_DEBUG = false;
}
