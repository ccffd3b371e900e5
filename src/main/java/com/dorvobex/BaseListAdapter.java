/*
 * Backs a list view with a private copy of the items. setList replaces that copy and tells the
 * view to redraw. getView reuses a scrolled-off row when one is handed in, else inflates a new one
 * from the subclass's layout, and in both cases populateView rebinds it. Subclasses must therefore
 * reset every field an earlier item may have set.
 */
package com.dorvobex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.inject.internal.Lists;

import java.util.List;

/**
 * Adapter over a list of items: each row is inflated from getListItemResourceId() and bound by
 * populateView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> list = Lists.newArrayList();

    public void setList(List<T> items) {
        list = Lists.newArrayList(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever setList reorders or shortens
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View scrolledOffView, ViewGroup parent) {
        View listItem = scrolledOffView != null ? scrolledOffView
                : LayoutInflater.from(parent.getContext()).inflate(getListItemResourceId(), parent, false);
        populateView(getItem(position), listItem);
        return listItem;
    }

    abstract void populateView(T item, View listItem);

    abstract int getListItemResourceId();
}
