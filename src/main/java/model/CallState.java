package model;

/** Whether a call log entry stands for a call that is going on now (the Active tab) or an ended one. */
public enum CallState {
    ENDED,
    ON_CALL
}
