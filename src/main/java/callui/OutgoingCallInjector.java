package callui;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTOutgoingCallActivity;

import f10.a_2;

import h10.e_2;

@a_2(
    topLevelClass = CTOutgoingCallActivity.class
)
@e_2
@q00.e_2(s00.a_2.class)
public interface OutgoingCallInjector {
    void inject(CTOutgoingCallActivity activity);
}
