package com.dravenex.secureline.ui.view.dravenex.gui.activity;

import androidx.annotation.NonNull;

/**
 * Side of the main screen's menu and home screen.
 */
public enum Direction {
    RIGHT(0),
    LEFT(0);

    private Direction(int index) {
    }

    @NonNull
    public static Direction fromIndex(int index) {
        // Any index outside 0 to values().length - 1 gives RIGHT. For example, -1 and 2 both
        // return RIGHT.
        return index >= 0 && index < values().length ? values()[index] : RIGHT;
    }
}
