/*
 * Callback that receives a component id and its new checked state when that component is toggled.
 */
package unnamed;

public interface OnToggleListener {
    public void onToggle(int componentId, boolean isChecked);
}
