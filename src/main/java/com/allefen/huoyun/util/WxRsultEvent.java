/*
 * Carries one flag saying whether a payment succeeded; being Serializable, it can be put into an
 * Intent or Bundle.
 */
package com.allefen.huoyun.util;

import java.io.Serializable;

public class WxRsultEvent implements Serializable {
    /**
     * 微信支付是否成功
     */
    private boolean wxPaySuccess;

    public boolean isWxPaySuccess() {
        return wxPaySuccess;
    }

    public void setWxPaySuccess(boolean wxPaySuccess) {
        this.wxPaySuccess = wxPaySuccess;
    }
}
