/*
 * Builds styled, multi-part text for TextViews with SpannableStringBuilder. Each piece gets its
 * own builder and its spans before it is appended, so the spans carry into the combined text at
 * shifted offsets. One method sizes a money amount so the whole part is large and the decimal
 * part, dot included, is small. The other assembles an agreement sentence whose two linked phrases
 * open web pages through RouterManager.
 */
package com.company.xiaojiuwo.manager;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.company.xiaojiuwo.R;
import com.company.xiaojiuwo.views.NoLineCllikcSpan;

public class SpannableStringManager {

    /**
     * Appends an empty piece colored with the theme color, only when the target already has text.
     */
    private static void insertPoint(Context context, SpannableStringBuilder spannableStringBuilder){
        if(!TextUtils.isEmpty(spannableStringBuilder)){
            SpannableStringBuilder pointSSB = new SpannableStringBuilder("");
            pointSSB.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_theme)), 0, pointSSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(pointSSB);
        }
    }

    /**
     * Renders firstString in the small size, then amount split at its last dot into a large whole
     * part and a small fraction. Nothing happens when the view or amount is null, and sizes are in
     * dp because of the true flag.
     */
    public static void showAmountFormat(final Context context, TextView sapnnableTextView, String firstString, String amount, int bigTextSize, int smallTextSize){
       if(sapnnableTextView!=null&&amount!=null){
           SpannableStringBuilder firstSSB = new SpannableStringBuilder(firstString);
           firstSSB.setSpan(new AbsoluteSizeSpan(smallTextSize, true), 0, firstSSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

           String indexs[] = amount.split("\\.");
           int decimalCount = 0;
           // Example: "128.50" splits into ["128","50"], so decimalCount is 3 and the small span
           // covers ".50" at 3..6 while "128" stays large. "12." splits into just ["12"] because
           // trailing empty pieces are dropped, so decimalCount stays 0 and the whole string is
           // large.
           if(indexs.length>=2) {
                String smallStr = indexs[indexs.length-1];
                decimalCount = smallStr.length()+1;//+1是因为要把点也算上
           }

           SpannableStringBuilder amountSSB = new SpannableStringBuilder(amount);
           amountSSB.setSpan(new AbsoluteSizeSpan(bigTextSize, true), 0, amount.length()-decimalCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           // With no fraction this span is empty, starting and ending at amount.length().
           amountSSB.setSpan(new AbsoluteSizeSpan(smallTextSize, true), amount.length()-decimalCount, amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

           SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
           spannableStringBuilder.append(firstSSB);
           spannableStringBuilder.append(amountSSB);

           sapnnableTextView.setText(spannableStringBuilder);
           // LinkMovementMethod is what lets click spans in the text receive taps.
           sapnnableTextView.setMovementMethod(LinkMovementMethod.getInstance());
           sapnnableTextView.setHighlightColor(context.getResources().getColor(R.color.transparent));//去掉点击时的背景高亮
       }
    };

    /**
     * Text is begin, service link, and, privacy link, end, with the wording read from string
     * resources. Each link gets the theme color and a click span that routes to a titled web page.
     */
    public static void showAgreement(final Context context, TextView sapnnableTextView){
        SpannableStringBuilder beginSSB = new SpannableStringBuilder(context.getResources().getString(R.string.agreement_begin));
        SpannableStringBuilder serviceSSB = new SpannableStringBuilder();
        serviceSSB.append(context.getResources().getString(R.string.agreement_service));
        serviceSSB.setSpan(new NoLineCllikcSpan(){
            @Override
            public void onClick(View view) {
                RouterManager.INSTANCE.routerToWebViewActivity(context,"服务协议","https://shop.example/h5/mine/agreement.html");
            }
        },0,serviceSSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceSSB.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_theme)), 0, serviceSSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder andSSB = new SpannableStringBuilder(context.getResources().getString(R.string.agreement_and));

        SpannableStringBuilder privacySSB = new SpannableStringBuilder();
        privacySSB.append(context.getResources().getString(R.string.agreement_privacy));
        privacySSB.setSpan(new NoLineCllikcSpan(){
            @Override
            public void onClick(View view) {
                RouterManager.INSTANCE.routerToWebViewActivity(context,"隐私政策","https://shop.example/h5/mine/policy.html");
            }
        },0,privacySSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySSB.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_theme)), 0, privacySSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder endSSB = new SpannableStringBuilder(context.getResources().getString(R.string.agreement_end));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(beginSSB);
        spannableStringBuilder.append(serviceSSB);
        spannableStringBuilder.append(andSSB);
        spannableStringBuilder.append(privacySSB);
        spannableStringBuilder.append(endSSB);

        sapnnableTextView.setText(spannableStringBuilder);
        sapnnableTextView.setMovementMethod(LinkMovementMethod.getInstance());
        sapnnableTextView.setHighlightColor(context.getResources().getColor(R.color.transparent));//去掉点击时的背景高亮
    }

}
