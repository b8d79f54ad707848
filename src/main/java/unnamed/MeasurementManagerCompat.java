/*
 * Wraps an Android MeasurementManager by passing it unchanged to the MeasurementApi base class.
 */
package unnamed;

import android.adservices.measurement.MeasurementManager;

public final class MeasurementManagerCompat extends MeasurementApi {
   public MeasurementManagerCompat(MeasurementManager measurementManager) {
      super(measurementManager);
   }
}
