package host;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web view in the host. Robolectric's has no page engine, which is what measures and places a web view, so it
 * stays 0x0 and a page a person sees (the licence, the privacy policy) would not be listed; this one is measured
 * and placed as any view, taking the room its layout gives it. The page is still not drawn: the screen print names it.
 */
@Implements(WebView.class)
public class ShadowSizedWebView extends ShadowWebView {
    @RealObject
    private WebView real;

    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        Shadow.directlyOn(real, View.class, "onMeasure", from(int.class, widthSpec), from(int.class, heightSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return Shadow.directlyOn(real, View.class, "setFrame", from(int.class, left), from(int.class, top),
                from(int.class, right), from(int.class, bottom));
    }
}
