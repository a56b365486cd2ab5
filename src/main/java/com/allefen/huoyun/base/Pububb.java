/*
 * A one-method interface that passes an int and a String to whatever implements sethuidia.
 */
package com.allefen.huoyun.base;

public interface Pububb {
    void sethuidia(int i, String info);
}
