/*
 * Runs under Robolectric so that BaseApplication's settings exist, and pins two reply rules: how
 * IModel.AjaxResult turns a JSON reply into a code, a message and integers, and which settings
 * keys HYContent.saveUser writes for a user.
 */
package com.allefen.huoyun;

import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.HuoYunBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

    @Test
    public void onlyExactSuccessGives200AndMissingIntIsZero() {
        // Only a status of exactly "success" gives 200; a status in a different case, or no status
        // at all, gives -1.
        assertEquals(200, new IModel.AjaxResult("{\"status\":\"success\",\"obj\":{}}").getCode());
        assertEquals(-1, new IModel.AjaxResult("{\"status\":\"Success\"}").getCode());
        assertEquals(-1, new IModel.AjaxResult("{\"massage\":\"x\"}").getCode());
        // The message is read from the key "massage", spelled as the reply spells it.
        IModel.AjaxResult r = new IModel.AjaxResult("{\"status\":\"error\",\"massage\":\"错\",\"n\":7}");
        assertEquals("错", r.getMsg());
        assertEquals(7, r.getInt("n"));
        // A key that is absent reads as 0 instead of failing.
        assertEquals(0, r.getInt("missing"));
    }

    @Test
    public void saveUserStoresWhatScreensReadBack() {
        HuoYunBean phone = new HuoYunBean();
        phone.setUserId("42");
        phone.setNickName("老王");
        phone.setLoginName("13800000000");
        HYContent.saveUser(phone);
        assertEquals("42", BaseApplication.mSettings.getString(HYContent.UserId, ""));
        assertEquals("老王", BaseApplication.mSettings.getString(HYContent.NickName, ""));
        assertEquals("true", BaseApplication.mSettings.getString(HYContent.IsPhone, ""));
        assertEquals("13800000000", BaseApplication.mSettings.getString("LOGIN_NAME", ""));
        assertTrue(BaseApplication.mSettings.getBoolean("isloginac", false));

        // A second save overwrites the first user's keys, and an empty login name stores IsPhone
        // as "false" instead of "true".
        HuoYunBean wx = new HuoYunBean();
        wx.setUserId("43");
        wx.setLoginName("");
        HYContent.saveUser(wx);
        assertEquals("false", BaseApplication.mSettings.getString(HYContent.IsPhone, ""));
        assertEquals("43", BaseApplication.mSettings.getString(HYContent.UserId, ""));
    }
}
