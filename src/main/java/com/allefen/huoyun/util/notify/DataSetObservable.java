/*
 * Sends change and invalidation events to the observers kept by android.database.Observable,
 * holding the list's lock for the whole pass so that registering from another thread waits until
 * the pass ends.
 */
package com.allefen.huoyun.util.notify;

import android.database.Observable;

/**
 * 与系统的 DataSetObservable 相同，只是观察者用本包的 DataSetObserver
 */
public class DataSetObservable extends Observable<DataSetObserver> {

    /** 从后往前通知，观察者在回调里注销自己也不会漏掉别人 */
    public void notifyChanged() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }
    }

    public void notifyInvalidated() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onInvalidated();
            }
        }
    }
}
