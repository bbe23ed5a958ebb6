/*
 * Starts UMeng social shares of a web link, an image URL or a Bitmap to one chosen platform. Each
 * method builds the media object, filling blanks with the app name or the bundled app_logo image.
 * It then runs a ShareAction whose UMShareListener forwards start, result, error and cancel events
 * to the optional UMengShareListener. The error event drops the Throwable, and a null listener
 * means events are ignored.
 */
package com.company.xiaojiuwo.manager.umeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.xiaojiuwo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UmengShareManager {

    /**
     * Shares url as a web card with title, description and thumbnail; title and description
     * default to the app_name string when empty.
     */
    public static void shareUrl(Activity mActivity, SHARE_MEDIA platformType, String title, String desc, String imageUrl, String url, final UMengShareListener usl){
        // Without a url nothing is shared and no listener event fires; only a toast is shown.
        if(TextUtils.isEmpty(url)){
            Toast.makeText(mActivity,"分享数据错误",Toast.LENGTH_SHORT).show();
            return;
        }

        UMWeb web = new UMWeb(url);
        // TextUtils.isEmpty treats both null and "" as empty, so either gets the default title.
        if(TextUtils.isEmpty(title)){
            title = mActivity.getString(R.string.app_name);
        }
        web.setTitle(title);//标题
        //自定义icon
        UMImage thumb;
        // An empty imageUrl uses the bundled logo as thumbnail; otherwise the image is given to
        // UMImage by URL.
        if(TextUtils.isEmpty(imageUrl))
            thumb = new UMImage((Context)mActivity, R.mipmap.app_logo);
        else
            thumb = new UMImage((Context) mActivity, imageUrl);
        web.setThumb(thumb);
        if(TextUtils.isEmpty(desc)){
            desc = mActivity.getString(R.string.app_name);
        }
        web.setDescription(desc);//描述
        // Share runs against the activity; the listener calls below are guarded because usl may be
        // null.
        new ShareAction(mActivity)
                .withMedia(web)
                .setPlatform(platformType)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                        if(usl!=null){
                            usl.onStart(share_media);
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                        if(usl!=null){
                            usl.onResult(share_media);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        // Only the platform is forwarded; the Throwable is not passed on.
                        if(usl!=null){
                            usl.onError(share_media);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                        if(usl!=null){
                            usl.onCancel(share_media);
                        }
                    }
                })
                .share();
    }

    /**
     * Shares a picture given by URL; an empty or null imageUrl shares the app logo instead.
     */
    public static void shareImage(Activity mActivity, SHARE_MEDIA platformType, String imageUrl,final UMengShareListener usl){
        UMImage thumb = new UMImage((Context)mActivity, R.mipmap.app_logo);
        if(!TextUtils.isEmpty(imageUrl)){
            thumb = new UMImage((Context) mActivity, imageUrl);//图片url
        }
        // The image is set as its own thumbnail before sharing.
        thumb.setThumb(thumb);
        new ShareAction(mActivity)
                .withMedia(thumb)
                .setPlatform(platformType)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                        if(usl!=null){
                            usl.onStart(share_media);
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                        if(usl!=null){
                            usl.onResult(share_media);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        // The three share methods each build the same forwarding listener, so a
                        // change to event handling must be made in all three.
                        if(usl!=null){
                            usl.onError(share_media);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                        if(usl!=null){
                            usl.onCancel(share_media);
                        }
                    }
                })
                .share();
    }

    /**
     * Same flow as the URL variant but from a Bitmap; a null bitmap falls back to the app logo.
     */
    public static void shareImage(Activity mActivity, SHARE_MEDIA platformType, Bitmap bitmap, final UMengShareListener usl){
        UMImage thumb = new UMImage((Context)mActivity, R.mipmap.app_logo);
        if(bitmap!=null){
            thumb = new UMImage((Context) mActivity, bitmap);
        }
        // As in the URL variant, the image doubles as its own thumbnail.
        thumb.setThumb(thumb);
        new ShareAction(mActivity)
                .withMedia(thumb)
                .setPlatform(platformType)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                        if(usl!=null){
                            usl.onStart(share_media);
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                        if(usl!=null){
                            usl.onResult(share_media);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        if(usl!=null){
                            usl.onError(share_media);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                        if(usl!=null){
                            usl.onCancel(share_media);
                        }
                    }
                })
                .share();
    }
}
