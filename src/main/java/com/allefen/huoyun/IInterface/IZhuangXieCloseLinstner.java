/*
 * Single-method callback that hands one ZXOrderBean result to its implementer.
 */
package com.allefen.huoyun.IInterface;

import com.allefen.huoyun.bean.ZXOrderBean;

public interface IZhuangXieCloseLinstner {
    void closeLinstner(ZXOrderBean result);
}
