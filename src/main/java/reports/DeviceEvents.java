package reports;

import app.text.ReportEntry;

/** The device facts that are reported as key-value pairs through EventReporter. */
public final class DeviceEvents {
    private DeviceEvents() {
    }

    /** The device's model and system, reported after the device registers. */
    public static final class DeviceInfoPair implements ReportEntry {
        private final String value;

        public DeviceInfoPair(String value) {
            this.value = value;
        }

        @Override
        public String getKey() {
            return "DeviceInfo";
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
