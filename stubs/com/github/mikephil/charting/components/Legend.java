// Stand-in for MPAndroidChart (com.github.mikephil.charting): components.Legend (the app only switches it off).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
