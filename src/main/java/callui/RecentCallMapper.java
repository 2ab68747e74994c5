/*
 * Untyped Function that casts its argument to an android.util.Pair and returns
 * CTRecentCallActivity.extractFirstId of it; an argument that is not a Pair throws
 * ClassCastException.
 */
package callui;

import android.util.Pair;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTRecentCallActivity;

import java.util.function.Function;

public final class RecentCallMapper implements Function {

    public RecentCallMapper() {
    }

    @Override
    public final Object apply(Object object) {
        return CTRecentCallActivity.extractFirstId(((Pair) object));
    }

    public RecentCallMapper(int i) {
    }
}
