/*
 * Callback reporting that a wheel's value moved from oldValue to newValue.
 */
package com.allefen.huoyun.util.widget;

public interface  OnWheelChangedListener {
    
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
