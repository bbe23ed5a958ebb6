// Stand-in for the citypickerview library (not served by any registry): only the members this app calls.
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择器：一个对话框列出内置的几个“省 市 区”，点一项即选中，返回键或“取消”为取消。
 * 内置两个省，够选址用。滚轮的外观设置（字号、颜色、背景、循环）在这个列表里不起作用。
 */
public class CityPicker {
    /** 省 → 市 → 区 */
    private static final String[][][] AREAS = {
            {{"上海市"}, {"上海市", "黄浦区", "徐汇区", "浦东新区"}},
            {{"江苏省"}, {"南京市", "玄武区", "秦淮区"}, {"苏州市", "姑苏区", "吴中区"}},
    };

    private final Builder builder;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The listener may be set after show(): it is read when an item is picked.
     */
    public void show() {
        final List<String[]> choices = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        int checked = -1;
        for (String[][] province : AREAS) {
            for (int c = 1; c < province.length; c++) {
                String[] city = province[c];
                if (builder.onlyShowProvinceAndCity) {
                    city = new String[]{city[0], ""};
                }
                for (int d = 1; d < city.length; d++) {
                    // Each choice holds three values: province, city and district. The library's
                    // onSelected also passes a postal code as a fourth value, so reading
                    // citySelected[3] fails with this stub.
                    String[] choice = {province[0][0], city[0], city[d]};
                    if (choice[0].equals(builder.province) && choice[1].equals(builder.city)
                            && (builder.onlyShowProvinceAndCity || choice[2].equals(builder.district))) {
                        checked = choices.size();
                    }
                    choices.add(choice);
                    labels.add((choice[0] + " " + choice[1] + " " + choice[2]).trim());
                }
            }
        }
        new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSelected(choices.get(which));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    /**
     * citySelected: province, city, district ("" when only province and city are shown).
     */
    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String province;
        private String city;
        private String district;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder backgroundPop(int color) {
            return this;
        }

        public Builder titleTextColor(String color) {
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
