/*
 * Lists service providers as tappable rows and broadcasts the one the user taps. newInstance puts
 * the provider list in the arguments, and onAttach reads it back and keeps the activity as
 * context. onCreateView inflates one row per provider, showing its name and icon and using the
 * provider itself as the click tag. A tap dispatches EVENT_SERVICE_PROVIDER_CHOSEN with that
 * provider on the EventBus singleton and dismisses the dialog; no result goes to a listener.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.dravenex.secureline.shim.android.service.SecureServiceProvider;
import com.dravenex.secureline.shim.container.good.service.SecureGDServiceProvider;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.Nullable;

import app.brilemex.EventBus;

import java.util.ArrayList;

public class ServiceProviderDialog extends DialogFragment{

    public static final String PROVIDER_LIST_ARG = "PROVIDER_LIST_ARG";
    public static final String LOG_TAG  = "m0";

    public View rootView;
    public LinearLayout itemsContainer;
    /**
     * These row fields are reassigned on each pass of onCreateView's loop, so afterwards they
     * refer to the last row only.
     */
    public View itemView;
    public View clickableArea;
    public ImageView appIcon;
    public SecureTextView appName;

    /**
     * Read in onAttach; a null or empty list leaves the dialog showing no rows.
     */
    public ArrayList<SecureServiceProvider> providers;
    /**
     * Set to the activity in onAttach and cleared on both destroy and detach.
     */
    public Context context;

    public ServiceProviderDialog() {}

    public static ServiceProviderDialog newInstance(ArrayList<SecureGDServiceProvider> providers) {
        ServiceProviderDialog dialog = new ServiceProviderDialog();

        Bundle arguments = new Bundle();
        // The list is stored as a Serializable, so its elements must be serializable when the
        // arguments are saved.
        arguments.putSerializable(PROVIDER_LIST_ARG, providers);
        dialog.setArguments(arguments);

        return dialog;
    }

    private void configureWindow() {
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        requireDialog().getWindow().setAttributes(params);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);

        // Back and outside touches close the dialog without dispatching any event.
        requireDialog().setCancelable(true);
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set to the provider in onCreateView, so the event carries the same
            // object taken from the list.
            SecureServiceProvider provider = (SecureServiceProvider) v.getTag();

            EventBus.getInstance().dispatch("EVENT_SERVICE_PROVIDER_CHOSEN", provider);

            dismiss();
        }
    };

    public final void loadProviderIcon(ImageView appIcon, SecureServiceProvider provider) {
        // A provider without an icon bitmap gets a generic user drawable instead.
        if (provider.getIcon() == null) {
            Drawable drawable = appIcon.getContext().getDrawable(R.drawable.ct_icon_user);

            appIcon.setImageDrawable(drawable);
        }else {
            appIcon.setImageBitmap(provider.getIcon());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle arguments = getArguments();

        if (arguments != null) {
            providers = (ArrayList<SecureServiceProvider>) arguments.getSerializable(PROVIDER_LIST_ARG);
        }

        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        configureWindow();

        // Reuses the same container layout as ContactOptionsDialog.
        rootView = inflater.inflate(R.layout.dialog_pick_layout, null);

        itemsContainer = rootView.findViewById(R.id.itemsContainer);

        if (providers != null && !providers.isEmpty()) {
            for (SecureServiceProvider provider : providers) {
                itemView = inflater.inflate(R.layout.dialog_pick_bb_service_provider, null);

                clickableArea = itemView.findViewById(R.id.dialogClickableArea);
                appIcon = itemView.findViewById(R.id.appIcon);
                appName = itemView.findViewById(R.id.appName);

                String title = provider.getName();

                loadProviderIcon(appIcon, provider);
                appName.setText(title);

                itemsContainer.addView(itemView);

                // Every row shares one listener, which reads the provider back from this tag.
                clickableArea.setTag(provider);
                clickableArea.setOnClickListener(itemClickListener);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        context = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        context = null;
    }
}
