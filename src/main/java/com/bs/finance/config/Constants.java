/*
 * String constants shared across the app: key names and two package names. Interface fields are
 * implicitly public static final, so callers inline these values at compile time.
 */
package com.bs.finance.config;

/**
 * @描述 一些常量
 */

public interface Constants {
    String UMENG_KEY = "YOUR_UMENG_APP_KEY";

    String SP_NAME = "Calvovex";
    String SP_GUIDES = "sp_guides";
    String SP_MY_GUIDE = "sp_my_guide";

    String SP_HOME_GRID_DATA = "sp_home_grid_data";
    //银行信息引导标志
    String BANK_DETAIL_GUIDE = "bank_detail_guide";

    String SP_DESKTOP_APP = "sp_desktop_app";

    String APP_ADD_FLAG = "app_add";

    String MEMBER_VERSION = "member_version";//修改会员专区标识

    /**
     * Equals the com.bs.finance package root used by these source files.
     */
    String CALVOVEX_PACKAGE_NAME = "com.bs.finance";

    String FINSAFE_PACKAGE_NAME = "com.geong.desktop";
}
