package app.di2;

/** Marks the builder constructors that AppComponent's own classes call; it carries nothing. */
final class AppComponentAccess {
    private AppComponentAccess() {}
}
