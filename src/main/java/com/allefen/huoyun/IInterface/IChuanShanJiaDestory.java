/*
 * Single no-argument callback method that implementers run when they are notified.
 */
package com.allefen.huoyun.IInterface;

public interface IChuanShanJiaDestory {
    void onDistory();
}
