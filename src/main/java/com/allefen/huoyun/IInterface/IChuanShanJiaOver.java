/*
 * Single callback method that reports an integer code together with a message string.
 */
package com.allefen.huoyun.IInterface;

public interface IChuanShanJiaOver {
    void onOver(int code, String message);
}
