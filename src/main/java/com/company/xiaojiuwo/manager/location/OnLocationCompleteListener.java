package com.company.xiaojiuwo.manager.location;

import com.company.xiaojiuwo.ui.common.entity.LocationBean;

public interface OnLocationCompleteListener {

    /**
     * isSuccess reports the outcome of the attempt, alongside locationBean.
     */
    void onLocationComplete(boolean isSuccess, LocationBean locationBean);
}
