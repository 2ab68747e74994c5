/*
 * Declares the view and presenter interfaces that link the add or update scheduled message
 * activity to its presenter.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.add_update_scheduled_msg;

import app.base.Checkable;
import app.base.Startable;

import forms.ScheduledMessageFormModel;

public class AddUpdateScheduledMessageContract {
    public interface View2 extends Checkable {

    }

    public interface Presenter extends Startable {
        ScheduledMessageFormModel getFormModel();
    }
}
