/*
 * Hilt entry point installed in the activity component; MyNumbersHiltActivity casts its generated
 * component to this type and calls injectMyNumbersActivity once the context is available.
 */
package app.mynumbers;

import dagger.hilt.codegen.OriginatingElement;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersActivity;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.InstallIn;

@OriginatingElement(topLevelClass = MyNumbersActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface MyNumbersComponent {
void injectMyNumbersActivity(MyNumbersActivity activity);
}
