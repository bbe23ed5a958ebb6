// Stand-in for the PageMenuLayout library (not served by any registry): only the members this app calls.
package com.stx.xhb.pagemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.pagemenulibrary.holder.AbstractHolder;
import com.stx.xhb.pagemenulibrary.holder.PageMenuViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的菜单格子：每页 ROWS 行 COLUMNS 列（RecyclerView 网格），左右翻页（ViewPager）。
 * 高度包住一页的格子。
 */
public class PageMenuLayout<T> extends ViewPager {
    /**
     * Rows and columns are fixed here. The library reads them from the layout's row count and span
     * count attributes, so those attributes have no effect with this stub.
     */
    private static final int ROWS = 2;
    private static final int COLUMNS = 5;
    private static final int PAGE_SIZE = ROWS * COLUMNS;

    private List<T> datas = new ArrayList<>();
    private PageMenuViewHolderCreator creator;

    public PageMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageDatas(List<T> datas, PageMenuViewHolderCreator creator) {
        this.datas = datas;
        this.creator = creator;
        setAdapter(new PageAdapter());
    }

    public int getPageCount() {
        return (datas.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public void setOnPageListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    /**
     * ViewPager alone fills all the height it may have: here it is as tall as its tallest page.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View page = getChildAt(i);
                page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, page.getMeasuredHeight());
            }
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView page = new RecyclerView(container.getContext());
            page.setLayoutManager(new GridLayoutManager(container.getContext(), COLUMNS));
            page.setOverScrollMode(OVER_SCROLL_NEVER);
            page.setAdapter(new ItemAdapter(position * PAGE_SIZE));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** The cells of one page, from index start of the data. */
    private class ItemAdapter extends RecyclerView.Adapter<AbstractHolder<T>> {
        private final int start;

        ItemAdapter(int start) {
            this.start = start;
        }

        @Override
        @SuppressWarnings("unchecked")
        public AbstractHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            AbstractHolder<T> holder = (AbstractHolder<T>) creator.createHolder(itemView);
            holder.initView(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(AbstractHolder<T> holder, int position) {
            holder.bindView(holder, datas.get(start + position), start + position);
        }

        @Override
        public int getItemCount() {
            return Math.min(PAGE_SIZE, datas.size() - start);
        }
    }
}
