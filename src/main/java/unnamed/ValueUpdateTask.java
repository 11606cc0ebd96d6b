/*
 * Refreshes an actuator widget with the given value or, when that value is null or empty, with the
 * value read from the device registered under the widget's deviceId. A "value" actuator gets the
 * text parsed as an int, and a "state" actuator gets the raw text. Device and parse errors are
 * printed and dropped.
 */
package unnamed;

final class ValueUpdateTask implements Runnable {

    private final String value;
    private final ActuatorWidget target;

    ValueUpdateTask(ActuatorWidget target, String value) {
        this.target = target;
        this.value = value;
    }

    public final void run() {
        try {
            String localValue = value;
            if (value == null || "".equals(value)) {
                localValue = DeviceRegistry.findDevice(target.deviceId).getValue(target.name);
            }
            if ("value".equals(target.actuatorType)) {
                // The text is parsed before anything is applied, so a non-numeric reply leaves the
                // widget unchanged.
                ActuatorWidget.applyValue(target, Integer.parseInt(localValue));
                ActuatorWidget.refreshValue(target, target.value);
            } else if ("state".equals(target.actuatorType)) {
                ActuatorWidget.setSelectedState(target, localValue);
                ActuatorWidget.refreshStateLabel(target, target.selectedState);
            }
        } catch (DeviceException ex) {
            ex.printStackTrace();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }
}
