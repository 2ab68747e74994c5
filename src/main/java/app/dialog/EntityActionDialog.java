/*
 * Confirm dialog for one ActionType, optionally tied to a single entity id, built on
 * WarningDialogFragment2. The factories pack the type's ordinal, the id when one is given, and a
 * plural flag into the arguments, and readArguments unpacks them into actionType and entityId.
 * attachListener casts the activity to ActionListener. The first two buttons report confirm or
 * dismiss to that listener before closing.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EntityActionDialog extends WarningDialogFragment2 {

    public static final String TAG = "t4";

    public static final String TARGET_KEY = "target_dialog_extra";
    public static final String ENTITY_ID_KEY = "CORRESPOND_ENTITY_ID_EXTRA";

    /**
     * Stays null when the arguments carry no id, and that null is what onEntityConfirmed receives.
     */
    public Long entityId;

    public ActionListener listener;

    public interface ActionListener {
        void onEntityConfirmed(ActionType type, @Nullable Long entityId);
        void onDismissRequested(ActionType type);
    }

    private void onPositiveClick(View view) {
        listener.onEntityConfirmed(actionType, entityId);
        dismiss();
    }

    private void onNegativeClick(View view) {
        listener.onDismissRequested(actionType);
        dismiss();
    }

    public static EntityActionDialog newInstance(ActionType type,
                                                 @Nullable Long entityId,
                                                 boolean isPlural) {
        EntityActionDialog fragment = new EntityActionDialog();
        Bundle args = new Bundle();
        // The enum is stored by ordinal, so readArguments decodes it correctly only while
        // ActionType keeps the same constant order.
        args.putInt(TARGET_KEY, type.ordinal());

        // A null id leaves ENTITY_ID_KEY out, which gives the same arguments as
        // newInstanceWithoutEntity.
        if (entityId!=null) {
            args.putLong(ENTITY_ID_KEY, entityId);
        }
        args.putBoolean("IS_PLURAL_ITEMS_BOOL_EXTRA", isPlural);
        fragment.setArguments(args);
        return fragment;
    }

    public static EntityActionDialog newInstanceWithoutEntity(ActionType type,
                                                              boolean isPlural) {
        EntityActionDialog fragment = new EntityActionDialog();
        Bundle args = new Bundle();
        args.putInt(TARGET_KEY, type.ordinal());
        args.putBoolean("IS_PLURAL_ITEMS_BOOL_EXTRA", isPlural);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void readArguments(@NonNull Bundle args) {
        if (args.containsKey(TARGET_KEY)) {
            actionType = ActionType.values()[args.getInt(TARGET_KEY)];
        }
        if (args.containsKey(ENTITY_ID_KEY)) {
            entityId = args.getLong(ENTITY_ID_KEY, -1);
        }
        restorePluralFlag(args);
    }

    @Override
    public void clearListener() {
        listener = null;
    }

    @Override
    public void setupButtons(Button first, Button second, Button third, Button fourth) {
        first.setOnClickListener(this::onPositiveClick);
        second.setOnClickListener(this::onNegativeClick);
        // Only two actions are used: the third button is hidden and the fourth is left untouched.
        third.setVisibility(View.GONE);
    }

    @Override
    public void attachListener(Activity activity) {
        // Throws ClassCastException when the activity does not implement ActionListener.
        listener = (ActionListener) activity;
    }
}
