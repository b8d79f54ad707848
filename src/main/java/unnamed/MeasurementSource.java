/*
 * Declares an enabled flag, a sample rate, settings and a value lookup.
 */
package unnamed;

public interface MeasurementSource {
     Boolean isEnabled();
     Double getSampleRate();
     Object lookupValue(l80 continuation);
     SettingsValue getSettings();
}
