/*
 * Declares one callback method that receives a DeviceStateListener as its argument.
 */
package unnamed;

public interface DeviceStateListener
{
    void onStateChanged(DeviceStateListener deviceStateListener);
}
