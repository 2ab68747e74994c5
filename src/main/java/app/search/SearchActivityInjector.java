package app.search;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.search.SearchActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the activity's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = SearchActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SearchActivityInjector {
    void injectSearchActivity(SearchActivity activity);
}
