/*
 * Single-method callback for notifying that an animation has ended.
 */
package com.allefen.huoyun.view;

public interface OnAnimEndListener {
    public void onAnimEnd();
}
