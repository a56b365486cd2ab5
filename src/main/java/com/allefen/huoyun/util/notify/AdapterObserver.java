/*
 * Observer that prints its given name with each change or invalidation callback. AdapterObservable
 * reads that name for its own logs.
 */
package com.allefen.huoyun.util.notify;

public class AdapterObserver extends DataSetObserver {

    String name;

    public AdapterObserver(String name){
        this.name=name;
    }

    @Override
    public void onChanged() {
        System.out.println(name+" 观察者 on Changed");

    }

    @Override
    public void onInvalidated() {
        System.out.println(name+" 观察者 on Invalidated");
    }
    public String getName(){
        return name;
    }
}
