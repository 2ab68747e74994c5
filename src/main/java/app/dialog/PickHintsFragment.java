/*
 * Shows a full-screen list of contact hints and reports the one tapped. newInstance stores the
 * list in the arguments, onAttach reads it back and keeps the activity as context, and
 * onCreateView inflates one row per hint into itemsContainer. A tap passes the view to the host
 * activity's own click listener, dispatches EVENT_CALL_HINT_SELECTED on the EventBus with the
 * hint, and dismisses the dialog. The host activity must implement View.OnClickListener, or the
 * cast in itemClickListener fails on the first tap.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import mime.ContactHint;
import mime.PhoneFormatter;

import app.chat.model.MetadataType;

import app.brilemex.EventBus;

import settings.NameOrder;

import androidx.annotation.Nullable;

public class PickHintsFragment extends DialogFragment {

    public static final String TAG = "e0";
    public static final String HINTS_LIST_KEY = "HINTS_LIST";
    public ArrayList<ContactHint> hints;
    public Context context;
    public LinearLayout itemsContainer;

    private void setupWindow() {
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(params);
        requireDialog().setCancelable(true);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Missing or empty hints leave the container empty. Each row stores its hint as the clickable
     * area's tag, which the click listener reads back. SECURE hints get the lock icon and any
     * other type the unlock icon. The subtitle is the formatted number with the phone type label
     * appended in parentheses, so a number shown as N with the label Work reads "N (Work)"; with
     * no phone type, only the number is shown.
     */
    public final void addHintItems(LayoutInflater inflater, LinearLayout container) {
        if (hints == null || hints.isEmpty()) return;
        NameOrder contactDisplayOrder = NameOrder.from(context);
        for (ContactHint item : hints) {
            String callType = null;
            final ContactHint currentItem = item;
            final View itemView = inflater.inflate(R.layout.dialog_pick_item, null);
            final View touchableArea = itemView.findViewById(R.id.clickableArea);
            ImageView itemAvatar = (ImageView) itemView.findViewById(R.id.itemAvatar);
            TextView itemTitle = (SecureTextView) itemView.findViewById(R.id.itemTitle);
            SecureTextView subText = (SecureTextView) itemView.findViewById(R.id.subText);
            // The size is given in pixels because getDimension already returns a pixel value.
            subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeSmall));
            View countIndicator = itemView.findViewById(R.id.countIndicator);
            countIndicator.setVisibility(View.GONE);
            itemAvatar.setImageDrawable(item.getType().equals(ContactHint.ContactHintType.SECURE) ? CTAppExtension.getAppContext().getDrawable(R.drawable.lock_icon_blue) : CTAppExtension.getAppContext().getDrawable(R.drawable.unlock_icon_green));
            if (contactDisplayOrder.equals(NameOrder.FIRST_LAST)) {
                itemTitle.setText(item.getFirstLastName());
            } else {
                itemTitle.setText(item.getLastFirstName());
            }
            MetadataType.PhoneType numberType = item.getPhoneType();
            if (numberType != null) {
                callType = context.getString(numberType.getLabelRes());
            }
            StringBuilder text = new StringBuilder(PhoneFormatter.formatForDisplay(item.getPhoneNumber()));
            if (callType != null) {
                StringsKt.append(text, " (", callType, ")");
            }
            subText.setText(text.toString());
            subText.setVisibility(View.VISIBLE);
            container.addView(itemView);
            touchableArea.setTag(currentItem);
            touchableArea.setOnClickListener(itemClickListener);
        }
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // the hosting activity receives the click first
            ((View.OnClickListener) context).onClick(v);
            // The tag is the row's hint; dismiss comes after, so the event is dispatched before
            // the dialog closes.
            postSelection(v.getTag());
            dismiss();
        }
    };

    public final void postSelection(Object result) {
        // Ignores any tag that is not a ContactHint, null included.
        if (!(result instanceof ContactHint)) return;
        EventBus.getInstance().dispatch("EVENT_CALL_HINT_SELECTED", result);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            // Unchecked cast of the list that newInstance stored; without arguments, hints stays
            // null and no rows are built.
            hints = (ArrayList<ContactHint>) args.getSerializable(HINTS_LIST_KEY);
        }
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Window setup has to happen before the content view is returned, because it calls
        // requestFeature.
        setupWindow();
        View view = inflater.inflate(R.layout.dialog_pick_layout_with_scroll, null);
        itemsContainer = (LinearLayout) view.findViewById(R.id.itemsContainer);
        if (itemsContainer != null) {
            // Any children the layout already holds are removed before the rows are added.
            itemsContainer.removeAllViews();
            addHintItems(inflater, itemsContainer);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity and container references so the fragment does not keep them after it
        // is destroyed.
        context = null;
        itemsContainer = null;
    }

    //call this method to create and use this PickHintsFragment
    public static PickHintsFragment newInstance(ArrayList<ContactHint> items) {
        // Arguments survive fragment recreation, which is why the list travels in them rather than
        // in a field; the list and its items must be serializable for that.
        PickHintsFragment fragment = new PickHintsFragment();
        Bundle args = new Bundle();
        args.putSerializable(HINTS_LIST_KEY, items);
        fragment.setArguments(args);
        return fragment;
    }

}
