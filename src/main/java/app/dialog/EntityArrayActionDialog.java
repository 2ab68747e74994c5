/*
 * Confirm dialog for one ActionType applied to a set of entity ids, using the same argument keys
 * and button pattern as EntityActionDialog. newInstanceWithIds unboxes the id list into a long[]
 * and derives the plural flag from the list's size. readArguments restores both. The first two
 * buttons hand the type and the array, or just the type, to the activity's ArrayActionListener
 * before dismissing.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class EntityArrayActionDialog extends WarningDialogFragment2 {

    public static final String TAG = "x4";

    public static final String TARGET_KEY = "target_dialog_extra";
    public static final String ENTITY_ID_ARRAY_KEY = "CORRESPOND_ENTITY_ID_ARRAY_EXTRA";

    /**
     * Null when no id array was supplied, as with newInstance or a null list.
     */
    public long[] entityIds;

    public interface ArrayActionListener {
        void onEntitiesConfirmed(ActionType type, @Nullable long[] entityId);
        void onDismissRequested(ActionType type);
    }

    public ArrayActionListener listener;

    @Override
    public void readArguments(@NonNull Bundle args) {
        if (args.containsKey(TARGET_KEY)) {
            // Turns the stored ordinal back into an ActionType; an index outside values() throws
            // ArrayIndexOutOfBoundsException.
            actionType = ActionType.values()[args.getInt(TARGET_KEY)];
        }
        if (args.containsKey(ENTITY_ID_ARRAY_KEY)) {
            entityIds = args.getLongArray(ENTITY_ID_ARRAY_KEY);
        }
        restorePluralFlag(args);
    }

    @Override
    public void clearListener() {
        listener=null;
    }


    @Override
    public void setupButtons(Button first, Button second, Button third, Button fourth) {
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEntitiesConfirmed(actionType, entityIds);
                dismiss();
            }
        });

        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDismissRequested(actionType);
                dismiss();
            }
        });

        // The third button is hidden and the fourth is left as it is.
        third.setVisibility(View.GONE);
    }

    @Override
    public void attachListener(Activity activity) {
        listener = (ArrayActionListener) activity;
    }

    public static EntityArrayActionDialog newInstance(ActionType type) {
        EntityArrayActionDialog dialog = new EntityArrayActionDialog();
        Bundle args = new Bundle();
        args.putInt(TARGET_KEY, type.ordinal());
        dialog.setArguments(args);
        args.putBoolean("IS_PLURAL_ITEMS_BOOL_EXTRA", false);
        return dialog;
    }

    /**
     * Each element is unboxed, so a null element throws NullPointerException. Example: the list
     * [4, 9, 12] becomes {4, 9, 12} with plural true; [4] gives plural false; a null list stores
     * neither key.
     */
    public static EntityArrayActionDialog newInstanceWithIds(ActionType type, @Nullable ArrayList<Long> entityIds) {
        EntityArrayActionDialog dialog = new EntityArrayActionDialog();
        Bundle args = new Bundle();
        args.putInt(TARGET_KEY, type.ordinal());

        if (entityIds!=null) {
            long[] ids = new long[entityIds.size()];
            for (int i = 0; i<entityIds.size(); i++) {
                ids[i] = entityIds.get(i);
            }
            args.putLongArray(ENTITY_ID_ARRAY_KEY, ids);
            args.putBoolean("IS_PLURAL_ITEMS_BOOL_EXTRA", entityIds.size()>1);
        }
        dialog.setArguments(args);

        return dialog;
    }
}
