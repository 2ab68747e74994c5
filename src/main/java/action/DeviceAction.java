package action;

/** An action the backend asks the device to carry out, reported done with CompleteDeviceAction. */
public enum DeviceAction {
    Wipe
}
