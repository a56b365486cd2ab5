/*
 * Base observer whose callbacks do nothing until a subclass overrides them.
 */
package com.allefen.huoyun.util.notify;

public abstract class DataSetObserver {
    public void onChanged() {
    }

    public void onInvalidated() {
    }
}
