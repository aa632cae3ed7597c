package com.pridefen.newsfeed.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of rows; setData replaces the rows, addData appends a page. The rows'
 * views are left to the subclass.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> dataList = new ArrayList<>();

    public BaseListAdapter(Activity context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        dataList = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
