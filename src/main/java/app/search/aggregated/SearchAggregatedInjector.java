package app.search.aggregated;

import com.dravenex.secureline.ui.view.dravenex.gui.fragment.search.aggregated.SearchAggregatedFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the fragment's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = SearchAggregatedFragment.class)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SearchAggregatedInjector {
    void injectSearchAggregatedFragment(SearchAggregatedFragment fragment);
}
