package app.mynumbers;

import codegen.OriginatingElement;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersActivity;

import components.ActivityComponent;

import generated.GeneratedEntryPoint;

import installin.InstallIn;

/**
 * MyNumbersHiltActivity.inject casts its generated component to this type, so the component must
 * implement it.
 */
@OriginatingElement(topLevelClass = MyNumbersActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface MyNumbersComponent {
void injectInto(MyNumbersActivity activity);
}
