/*
 * Switches a list adapter or an activity page between error, empty and loading displays. Each list
 * method clears the adapter's data, installs a new empty view and then notifies the adapter. That
 * empty view is either an EmptyView with text and image or an inflated loading layout with a GIF.
 * The Activity overload instead toggles views already in the page layout: it reveals the no-data
 * block and hides the loading background.
 */
package com.company.xiaojiuwo.manager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.xiaojiuwo.R;
import com.company.xiaojiuwo.views.EmptyView;

public class PageStatusManager {

    //全页面loading
    public static final int LOADING_TYPE_PAGE = 0x01;
    //列表loading
    public static final int LOADING_TYPE_LIST = 0x02;
    //下拉刷新
    public static final int LOADING_TYPE_PULL_DOWN_REFRESH = 0x03;
    //加载更多
    public static final int LOADING_TYPE_LOAD_MORE = 0x04;
    //非全页面的loading背景图
    public static final int LOADING_TYPE_BACKGROUND = 0x05;


    //列表显示默认的错误状态
  public static void showError(Context context, BaseQuickAdapter adapter){
      // Falls back to a fixed error text and the empty_order image.
      showError(context,adapter,"数据错误，请重试",R.mipmap.empty_order);
  }

    //列表显示错误状态
    public static void showError(Context context, BaseQuickAdapter adapter,String errorStr,int imgResId){
        // Clearing the data first leaves the adapter with no items, so the empty view set next is
        // what shows after the notify.
        adapter.getData().clear();
        adapter.setEmptyView(new EmptyView(context).setEmptyText(errorStr).setImage(imgResId));
        adapter.notifyDataSetChanged();
    }

    //列表显示默认的空数据状态
    public static void showEmpty(Context context, BaseQuickAdapter adapter){
        showEmpty(context,adapter,"暂无数据",R.mipmap.empty_order);
    }

    public static void showEmpty(Context context, BaseQuickAdapter adapter,String errorStr,int imgResId){
        adapter.getData().clear();
        adapter.setEmptyView(new EmptyView(context).setEmptyText(errorStr).setImage(imgResId));
        adapter.notifyDataSetChanged();
    }

    //列表显示loading状态
    public static void showLoading(Context context, BaseQuickAdapter adapter){

        adapter.getData().clear();
        // Inflated without a parent; the adapter attaches it as the empty view.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
        ImageView loadingImaView = loadingView.findViewById(R.id.iv_loading);
        adapter.setEmptyView(loadingView);

        // Glide plays the loading GIF inside the image view found in the inflated layout.
        Glide.with(context).asGif().load(R.mipmap.loading).into(loadingImaView);

        adapter.notifyDataSetChanged();
    }


    //页面显示空数据状态并隐藏loading背景
    public static void showEmpty(Activity mActivity, String tip, int drawableResId){
        View loadingView  =  mActivity.findViewById(R.id.loading_no_data_layout);
        // The no-data block is optional in the layout; its text and image are set only when it is
        // found.
        if(loadingView!=null){
            loadingView.setVisibility(View.VISIBLE);
            TextView textView =  mActivity.findViewById(R.id.loading_no_data_text);
            textView.setText(tip);
            ImageView imageView =  mActivity.findViewById(R.id.loading_no_data_image);
            imageView.setImageResource(drawableResId);
        }
        // The loading_background_trans view is hidden whether or not the no-data block exists.
        View loadingTrans =  mActivity.findViewById(R.id.loading_background_trans);
        loadingTrans.setVisibility(View.GONE);
    }
}
