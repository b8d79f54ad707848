/*
 * Callback interface with one method that receives an int.
 */
package unnamed;

public interface IntCallback {
   void onValue(int value);
}
