/*
 * Single-method callback that hands one PayMoneyBean to its implementer.
 */
package com.allefen.huoyun.IInterface;

import com.allefen.huoyun.bean.PayMoneyBean;

public interface IAddFeiYongCloseLinstner {

     void closeLinstner(PayMoneyBean payMoneyBean);
}
