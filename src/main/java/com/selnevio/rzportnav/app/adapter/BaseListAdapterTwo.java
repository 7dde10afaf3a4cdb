/*
 * Base for list adapters that keep one List by reference: setList adopts the caller's list,
 * addList appends into it (or adopts the argument when none is held), and clear empties it in
 * place. Each of these notifies observers so the view redraws, and subclasses supply getView and
 * read items through getList or getItem.
 */
package com.selnevio.rzportnav.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapterTwo<E> extends BaseAdapter {
    private List<E> mList;

    private Context mContext;

    public BaseListAdapterTwo(Context context) {
        this.mContext = context;
    }

    protected LayoutInflater getLayoutInflater(){
        return LayoutInflater.from(mContext);
    }

    protected Context getContext() {
        return mContext;
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    public void setList(List<E> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    protected List<E> getList() {
        return mList;
    }

    public void addList(List<E> list) {
        if (list != null) {
            if (mList != null) {
                mList.addAll(list);
            } else {
                mList = list;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public E getItem(int position) {
        // Unlike getCount, this does not guard against a null list or an out-of-range position.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
