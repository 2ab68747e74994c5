package app.conference.profile;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/** Names the view model class under which the graph's view model maps hold ConferenceCallProfileViewModel. */
@DaggerGenerated
@IdentifierNameString
public final class ConferenceCallProfileViewModelBindsKey {
    public static String lazyClassKeyName = "com.dravenex.secureline.ui.view.dravenex.gui.activity.call.conference_call_profile.ConferenceCallProfileViewModel";
}
