/*
 * Builds the whole progress dialog in code. A vertical layout holds the title, the message, a
 * horizontal bar and a right-aligned percent label. The constructor sets these up once from a
 * ProgressOverlayOptions. After that, callers set text through setTitle and setMessage and set
 * progress through setProgressPercent, which also turns a running bar into a filling one.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog over the screen while a file loads: a title, an optional message, and a bar that runs
 * or fills to the percent done (shown in numbers when the options ask for it).
 */
public class ProgressOverlayDialog extends Dialog {
    private final ProgressOverlayOptions options;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView percentView;
    private final ProgressBar progressBar;

    public ProgressOverlayDialog(Context context, ProgressOverlayOptions options) {
        super(context);
        this.options = options;
        // Pads all four sides by 24 dp converted to pixels, so a density of 2.0 gives 48 px.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        // A resource id of 0 means no title resource was given, so the view stays empty until
        // setTitle is called.
        if (options.titleRes != 0) titleView.setText(options.titleRes);
        messageView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(options.indeterminate);
        progressBar.setMax(100);
        percentView = new TextView(context);
        percentView.setGravity(Gravity.END);
        // GONE rather than INVISIBLE, so a hidden percent label takes no room in the layout.
        percentView.setVisibility(options.showPercent ? TextView.VISIBLE : TextView.GONE);
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(percentView);
        setContentView(layout);
        setCancelable(options.cancelable);
        // Even when the dialog is cancelable, a touch outside it does not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Fills the bar to that percent (0–100). */
    public void setProgressPercent(int percent) {
        progressBar.setIndeterminate(false);
        // Clamps the value, so -5 shows 0% and 150 shows 100%; the label then reads back the bar's
        // stored value.
        progressBar.setProgress(Math.max(0, Math.min(100, percent)));
        percentView.setText(progressBar.getProgress() + "%");
    }
}
