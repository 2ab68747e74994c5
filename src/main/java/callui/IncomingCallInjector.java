package callui;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTIncomingCallActivity;

import f10.a_2;

import h10.e_2;

@a_2(
    topLevelClass = CTIncomingCallActivity.class
)
@e_2
@q00.e_2(s00.a_2.class)
public interface IncomingCallInjector {
    void inject(CTIncomingCallActivity activity);
}
