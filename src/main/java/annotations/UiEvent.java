package annotations;

import java.lang.annotation.Documented;

/** Marker annotation for readers; it has no effect at run time. */
@Documented
public @interface UiEvent {
}
