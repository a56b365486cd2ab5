/*
 * Passes observer registration and change notifications to the inherited implementation, then
 * prints a console line for each. Register and unregister also log the observer's name.
 */
package com.allefen.huoyun.util.notify;

public class AdapterObservable extends DataSetObservable {

    String name="";
    @Override
    public void registerObserver(DataSetObserver observer) {
        super.registerObserver(observer);
        setName(observer);
        System.out.println("注册观察者 "+name);
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
        System.out.println("通知去change");
    }

    @Override
    public void notifyInvalidated() {
        super.notifyInvalidated();
        System.out.println("通知去Invalidated");
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        super.unregisterObserver(observer);
        setName(observer);
        System.out.println("注销观察者 "+name);
    }
    /**
     * Only an AdapterObserver updates name. Any other observer leaves the previous value, which is
     * then printed again.
     */
    private void setName(DataSetObserver observer){
        if(observer instanceof AdapterObserver){
            name=((AdapterObserver) observer).getName();
        }

    }
}
