/*
 * Callback with three hooks: success with an untyped object, error, and close.
 */
package com.allefen.huoyun.IInterface;

public interface IBannerLiu {
    void onDrawLiuSuccess(Object ad);

    void onDrawLiuError();

    void onCloseBanner();

}
