/*
 * Supplies item views and empty-slot views for a wheel. It registers observers of Android's
 * DataSetObserver type, not the one in this app's notify package.
 */
package com.allefen.huoyun.util.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	View getEmptyItem(View convertView, ViewGroup parent);

	int getItemsCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
    View getItem(int index, View convertView, ViewGroup parent);
}
