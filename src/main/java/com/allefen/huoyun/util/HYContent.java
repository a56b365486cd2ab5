/*
 * Defines the server endpoints and local storage keys, and saves the logged-in user. Every
 * endpoint is BASE_URL plus a fixed path, computed once when the class loads. saveUser writes user
 * fields through BaseApplication.editor and commits them together. Other screens read the same
 * keys back, so a key string must not change once data has been stored under it.
 */
package com.allefen.huoyun.util;

import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.HuoYunBean;

/**
 * 接口地址与本地存储的键。
 * BASE_URL 是一个设置：系统属性 huoyun.server，默认指向本机的后台。
 */
public class HYContent {

    /**
     * Read once at class load, and every URL below is built from it then, so the property must be
     * set before any code touches HYContent; later changes are ignored. Paths are appended as they
     * are, so a value ending in a slash produces double slashes.
     */
    public static final String BASE_URL = System.getProperty("huoyun.server", "http://127.0.0.1:8091");

    //===========================================================
    // 本地存储的键
    public static final String UserId = "userId";
    /**
     * saveUser writes UserId, NickName, AvatarUrl and IsPhone; renaming any of these strings
     * leaves data saved under the old name unread.
     */
    public static final String NickName = "nickName";
    public static final String AvatarUrl = "avatarUrl";
    public static final String IsPhone = "isPhone";
    /**
     * saveUser does not write ISFirst, Latitude or Longitude.
     */
    public static final String ISFirst = "isFirst";
    public static final String Latitude = "latitude";
    public static final String Longitude = "longitude";

    /**
     * Each banner key string is the same as its constant name, so a rename must change both to
     * keep reading earlier saved values.
     */
    public static final String HEAD_IS_SHOW_BANNER = "HEAD_IS_SHOW_BANNER";
    public static final String CAR_IS_SHOW_BANNER = "CAR_IS_SHOW_BANNER";
    public static final String CAR_ACTIVITY_IS_SHOW_BANNER = "CAR_ACTIVITY_IS_SHOW_BANNER";
    public static final String CAR_DIALOG_IS_SHOW_BANNER = "CAR_DIALOG_IS_SHOW_BANNER";
    public static final String CAR_MY_IS_SHOW_BANNER = "CAR_MY_IS_SHOW_BANNER";
    /**
     * The DIRVER spelling is part of the stored key, so correcting it would lose values already
     * saved.
     */
    public static final String DIRVER_IS_SHOW_BANNER = "DIRVER_IS_SHOW_BANNER";
    public static final String DIRVER_ACTIVITY_IS_SHOW_BANNER = "DIRVER_ACTIVITY_IS_SHOW_BANNER";
    public static final String DIRVER_DIALOG_IS_SHOW_BANNER = "DIRVER_DIALOG_IS_SHOW_BANNER";
    public static final String DIRVER_MY_IS_SHOW_BANNER = "DIRVER_MY_IS_SHOW_BANNER";
    public static final String DETAIL_IS_SHOW_BANNER = "DETAIL_IS_SHOW_BANNER";

    //===========================================================
    // 用户
    public static final String GET_CODE_URL = BASE_URL + "/user/send-code";
    public static final String LOGIN_URL = BASE_URL + "/user/login";
    public static final String RegistURL = BASE_URL + "/user/register";
    public static final String WX_LOGIN_URL = BASE_URL + "/user/wx-login";
    public static final String WX_RegistURL = BASE_URL + "/user/wx-register";
    public static final String CAR_INFO = BASE_URL + "/user/info";
    public static final String EDIT_CAR_USER_INFO = BASE_URL + "/user/update";
    public static final String SHI_MING_URL = BASE_URL + "/user/real-name";
    public static final String UNREGIST_USER = BASE_URL + "/user/remove-identity";
    public static final String DRIVER_INFO = BASE_URL + "/driver/info";
    public static final String CaiGouFang_INFO = BASE_URL + "/purchaser/info";
    public static final String SET_USER_IDENTITY = BASE_URL + "/user/set-identity";

    // 车主与司机
    public static final String BIND_DRIVER = BASE_URL + "/driver/bind";
    /**
     * UNBIND_CAR_DRIVER targets the rebind path and UNBIND_DRIVER_CAR_MAIN the unbind path; the
     * names do not mirror the paths, so choose by path.
     */
    public static final String UNBIND_CAR_DRIVER = BASE_URL + "/driver/rebind";
    public static final String UNBIND_DRIVER_CAR_MAIN = BASE_URL + "/driver/unbind";
    public static final String SEE_DRIVER_INFO = BASE_URL + "/owner/drivers";
    public static final String CAR_DRIVER_URL = BASE_URL + "/owner/driver-pick";
    public static final String SEE_ORDER_DRIVER_INFO = BASE_URL + "/driver/colleagues";
    public static final String DELETE_DRIVER_INFO = BASE_URL + "/owner/driver/delete";

    // 车辆
    public static final String CAR_TYPE_URL = BASE_URL + "/dict/car-types";
    public static final String GET_CAR_LIST = BASE_URL + "/car/list";
    public static final String GET_DEIVER_CAR_LIST = BASE_URL + "/car/driver-list";
    public static final String GET_DEFUALT_CAR_URL = BASE_URL + "/car/detail";
    public static final String SUBMIT_CAR_URL = BASE_URL + "/car/add";
    public static final String EDIT_CAR_URL = BASE_URL + "/car/update";
    public static final String DELETE_CAR = BASE_URL + "/car/delete";
    /**
     * UNBING_VEHICLE targets the car remove-driver path, while DELETE_CAR targets car delete.
     */
    public static final String UNBING_VEHICLE = BASE_URL + "/car/remove-driver";

    // 运输账单
    public static final String USER_TOP_URL = BASE_URL + "/owner/summary";
    public static final String CAR_USER_ORDER_LIST = BASE_URL + "/bill/owner-list";
    public static final String DRAWER_ORDER_LIST = BASE_URL + "/bill/driver-list";
    public static final String INIT_ORDER_URL = BASE_URL + "/bill/init";
    public static final String CREATE_ORDER_URL = BASE_URL + "/bill/create";
    public static final String SAVE_ORDER_URL = BASE_URL + "/bill/update";
    public static final String ORDER_DETAIL_URL = BASE_URL + "/bill/detail";
    /**
     * OVER_ORDER_URL completes a bill; the similarly named OVER_ORDER below completes a purchase
     * order.
     */
    public static final String OVER_ORDER_URL = BASE_URL + "/bill/complete";
    public static final String CHANGED_DRIVER = BASE_URL + "/bill/swap-driver";

    // 费用
    public static final String FEIYING_LIST_URL = BASE_URL + "/fee/categories";
    public static final String ADD_FEIYING_URL = BASE_URL + "/fee/add";
    public static final String INIT_FEIYING_URL = BASE_URL + "/fee/summary";
    public static final String SEE_FEIYING_URL = BASE_URL + "/fee/list";
    public static final String DELETE_FEIYING_URL = BASE_URL + "/fee/delete";

    // 采购单
    public static final String SAVE_CAO_GAO_URL = BASE_URL + "/po/save-draft";
    /**
     * FA_BU_URL targets publish-new, while CG_FABU_LIST below targets publish.
     */
    public static final String FA_BU_URL = BASE_URL + "/po/publish-new";
    public static final String EDIT_CAO_GAO_URL = BASE_URL + "/po/update";
    /**
     * EDIT_CAOGAO targets edit-data and is a different path from EDIT_CAO_GAO_URL just above,
     * which targets update.
     */
    public static final String EDIT_CAOGAO = BASE_URL + "/po/edit-data";
    public static final String CAIGOU_ORDER_LIST = BASE_URL + "/po/my-list";
    public static final String SHI_CHANG_DA_TING = BASE_URL + "/po/market";
    public static final String CG_ORDER_DETAIL_LIST = BASE_URL + "/po/detail";
    public static final String CG_FABU_LIST = BASE_URL + "/po/publish";
    public static final String STOP_CAIGOUDAN = BASE_URL + "/po/stop";
    /**
     * Purchase-order completion, not to be confused with OVER_ORDER_URL for bills.
     */
    public static final String OVER_ORDER = BASE_URL + "/po/complete";
    public static final String DELETE_CAIGOUDAN = BASE_URL + "/po/delete";

    // 字典
    public static final String GOODS_CLASS_URL = BASE_URL + "/dict/cargo-classes";
    public static final String SEARCH_GOODS_URL = BASE_URL + "/dict/cargo-search";
    public static final String HOT_SEARCH_URL = BASE_URL + "/dict/cargo-hot";
    public static final String BAO_ZHUANG_URL = BASE_URL + "/dict/packing-methods";
    public static final String ZHUANG_XIE_LIST_URL = BASE_URL + "/dict/load-modes";

    // 银行卡
    public static final String GET_BANK_INFO = BASE_URL + "/bank/banks";
    public static final String GET_USER_BANK_CARD = BASE_URL + "/bank/cards";
    public static final String BIND_BANK_CARD = BASE_URL + "/bank/card/add";
    public static final String EDIT_BANK_CARD = BASE_URL + "/bank/card/update";
    public static final String DELETE_BANK_CARD = BASE_URL + "/bank/card/delete";

    // 视频
    public static final String VIDEO_CATEGORY_LIST_URL = BASE_URL + "/video/categories";
    public static final String VIDEO_LIST_URL = BASE_URL + "/video/list";

    // 首页、统计、其他
    public static final String MAIN_MEUN_URL = BASE_URL + "/home/index";
    public static final String TONG_JI_URL = BASE_URL + "/stats/period";
    public static final String TONG_JI_NEW_URL = BASE_URL + "/stats/month";
    public static final String CAN_SEE_AD = BASE_URL + "/app/ad-switch";
    /**
     * service-info, which is a different path from GET_MESSAGE_LIST_URL for the message list.
     */
    public static final String GET_MESSAGE_URL = BASE_URL + "/app/service-info";
    public static final String CHECK_UP_APP_URL = BASE_URL + "/app/version";

    // 文件上传
    public static final String UP_FILE_URL = BASE_URL + "/file/upload";
    public static final String UP_HEAD_FILE_URL = BASE_URL + "/file/upload-avatar";
    /**
     * Though listed with the upload paths, this one and YI_JIAN_URL are app paths, not file
     * uploads.
     */
    public static final String GET_MESSAGE_LIST_URL = BASE_URL + "/app/messages";
    public static final String YI_JIAN_URL = BASE_URL + "/app/feedback";

    /**
     * 保存登录用户，后面的页面从这里读 UserId、NickName、AvatarUrl、IsPhone 和 LOGIN_NAME。
     * 用户身份 usettype 由调用方自己写。
     */
    public static void saveUser(HuoYunBean bean) {
        // A null login name becomes "", so IsPhone and LOGIN_NAME are never written from null; a
        // non-empty name stores "true", while null or "" stores "false" and "".
        String loginName = bean.getLoginName() == null ? "" : bean.getLoginName();
        BaseApplication.editor.putString(UserId, bean.getUserId());
        BaseApplication.editor.putString(NickName, bean.getNickName());
        BaseApplication.editor.putString(AvatarUrl, bean.getAvatarUrl());
        // Stored as the string "true" or "false", not as a boolean, so readers must compare
        // strings.
        BaseApplication.editor.putString(IsPhone, loginName.length() > 0 ? "true" : "false");
        BaseApplication.editor.putString("LOGIN_NAME", loginName);
        // Stored as a boolean, unlike IsPhone; this key and LOGIN_NAME are literals here rather
        // than constants above, so readers must repeat the exact strings.
        BaseApplication.editor.putBoolean("isloginac", true);
        // Saves all six values as one batch.
        BaseApplication.editor.commit();
    }
}
