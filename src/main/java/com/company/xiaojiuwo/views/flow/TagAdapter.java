/*
 * Holds the tag data and the set of checked positions that TagFlowLayout reads and writes. The
 * layout registers itself as the one data-changed listener, so notifyDataChanged and
 * setSelectedList make it rebuild every tag view. The selected set is the same object the layout
 * changes on taps, so positions picked by tapping show up here with no copy.
 */
package com.company.xiaojiuwo.views.flow;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据适配器：getView 为每个标签创建view；选中的位置保存在这里，
 * notifyDataChanged 后 TagFlowLayout 重新生成标签并保留选中状态。
 */
public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    /**
     * The set is never replaced, only cleared and refilled, so the reference given out by
     * getSelectedSet stays valid across setSelectedList calls.
     */
    private final Set<Integer> mCheckedPosList = new HashSet<>();
    private OnDataChangedListener mOnDataChangedListener;

    public interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        // The new ArrayList copies the array's elements, so later writes to the array are not seen
        // here.
        mTagDatas = new ArrayList<>(Arrays.asList(datas));
    }

    /** 替换数据，之后调用 notifyDataChanged 刷新 */
    public void setData(List<T> datas) {
        mTagDatas = datas;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /** 设置选中的位置并刷新 */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    Set<Integer> getSelectedSet() {
        return mCheckedPosList;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public void notifyDataChanged() {
        // Before setAdapter there is no listener and nothing happens; the stored selection is
        // still applied when setAdapter builds the views.
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
