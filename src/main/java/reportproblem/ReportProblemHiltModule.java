package reportproblem;

import androidx.lifecycle.ViewModel;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import o00.h_2;
import o00.i_2;

import q00.e_2;

import w10.f_2;

@f10.a_2(topLevelClass = ReportProblemViewModel.class)
public final class ReportProblemHiltModule {

    @h_2
    @e_2(s00.f_2.class)
    public abstract static class ReportProblemViewModelBinding {
        @o00.a_2
        @w10.d_2
        @f_2(ReportProblemViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel provideViewModel(ReportProblemViewModel reportProblemViewModel);
    }

    @h_2
    @e_2(s00.b_2.class)
    public static final class ReportProblemEnabledModule {
        /**
         * Returning true puts ReportProblemViewModel's key in Hilt's key set; without it the map
         * binding is not used.
         */
        @i_2
        @w10.d_2
        @f_2(ReportProblemViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            return true;
        }
    }
}
