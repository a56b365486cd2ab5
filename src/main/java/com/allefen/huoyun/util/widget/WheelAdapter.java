/*
 * Text source for a wheel: item count, item strings and longest length.
 */
package com.allefen.huoyun.util.widget;

public interface WheelAdapter {
    
    int getItemsCount();
    
    String getItem(int index);

    int getMaximumLength();
}
