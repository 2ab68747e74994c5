/*
 * Entry point on the Hilt activity component through which ContactActivityBase.inject() fills the
 * fields of AddUpdateStandardContactActivity. It is installed in ActivityComponent, so each
 * activity instance is injected from its own component.
 */
package app.contact3;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact.AddUpdateStandardContactActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(

        topLevelClass = AddUpdateStandardContactActivity.class)
@GeneratedEntryPoint
public interface ContactActivityComponent {

    void injectAddUpdateStandardContactActivity(AddUpdateStandardContactActivity activity);

}
