/*
 * Turns a TagAdapter into child views: each view from getView is wrapped in a checkable frame
 * whose checked state the tag view copies, so its selector can draw it. setAdapter and every
 * adapter notification rebuild all children from scratch, reading and writing the adapter's own
 * selected set, so taps and setSelectedList share one state. A tap flips its frame, updates that
 * set, then calls the select listener with a copy and then the click listener. setAdapter has to
 * run before any notification can reach this layout.
 */
package com.company.xiaojiuwo.views.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 标签流式布局：由 TagAdapter 生成标签；点击标签切换其选中状态（checked，标签view可用 selector 显示），
 * 并回调 OnSelectListener（全部选中位置）和 OnTagClickListener。
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // This replaces any layout the adapter was wired to before, and routes later
        // notifyDataChanged calls to onChanged.
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Every child is dropped and built again, so any view state other than checked does not
        // survive a change.
        removeAllViews();
        final Set<Integer> selected = mTagAdapter.getSelectedSet();
        // 数据变少时去掉越界的选中位置
        for (Iterator<Integer> it = selected.iterator(); it.hasNext(); ) {
            // For example, with 5 tags and position 4 checked, shrinking the data to 3 removes 4,
            // so the select listener never reports a position that has no tag.
            if (it.next() >= mTagAdapter.getCount()) it.remove();
        }
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final TagView container = new TagView(getContext());
            // The frame is the clickable, checkable view; the tag view takes its pressed and
            // checked states from it.
            tagView.setDuplicateParentStateEnabled(true);
            if (tagView.getLayoutParams() != null) {
                // The frame takes over the tag's layout params, so the FlowLayout measures it as
                // getView asked, while the tag itself fills the frame.
                container.setLayoutParams(tagView.getLayoutParams());
            }
            container.addView(tagView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // This is where the selection from setSelectedList, or from taps before a rebuild, is
            // shown again.
            container.setChecked(selected.contains(i));
            addView(container);
            final int position = i;
            container.setOnClickListener(v -> {
                container.setChecked(!container.isChecked());
                // Writing to the adapter's set keeps the selection when the views are rebuilt
                // later.
                if (container.isChecked()) selected.add(position); else selected.remove(position);
                if (mOnSelectListener != null) {
                    // A copy is passed, so a listener that changes the set it gets cannot change
                    // the adapter's selection.
                    mOnSelectListener.onSelected(new HashSet<>(selected));
                }
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(container, position, TagFlowLayout.this);
                }
            });
        }
    }

    /** 标签外层：可选中，选中状态传给标签view（duplicateParentState） */
    private static class TagView extends FrameLayout implements Checkable {
        /**
         * The single extra state merged into the frame's drawable state while it is checked.
         */
        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean isChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved here so mergeDrawableStates has room for state_checked.
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            // The drawable state is refreshed only on a real change.
            if (isChecked != checked) {
                isChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void toggle() {
            setChecked(!isChecked);
        }
    }
}
