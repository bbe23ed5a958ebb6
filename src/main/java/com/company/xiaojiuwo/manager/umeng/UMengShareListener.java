/*
 * Share callbacks that do nothing by default, so subclasses override only the events they need.
 */
package com.company.xiaojiuwo.manager.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMengShareListener {
    public void onStart(SHARE_MEDIA share_media){
    }
    public void onResult(SHARE_MEDIA share_media){
    }
    public void onError(SHARE_MEDIA share_media){
    }
    public void onCancel(SHARE_MEDIA share_media){
    }
}
