/*
 * Login state shared across screens as static fields: whether login is needed, the current user,
 * and the cart goods.
 */
package com.hzy.dingyoupin.app;

import com.hzy.dingyoupin.bean.GoodsBean;
import com.hzy.dingyoupin.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class UserSession {
    public static boolean needLogin = true;
    public static UserInfoBean currentUser;
    public static List<GoodsBean> cartGoods = new ArrayList<>();

    public static int getCurrentUserId(){
        // Returns -1 when no user is set, such as before a login finishes.
        return currentUser==null ? -1 : currentUser.id;

    }
}
