/*
 * Holds the signed-in user with the nested Custom record for the assigned manager; both keep face
 * as a relative path. Only some fields have getters, so the others are read as public fields.
 */
package com.hzy.dingyoupin.bean;

/**
 * 登录用户
 */

public class UserInfoBean {
    /**
     * id : 1
     * name : 张三
     * token : 3f2a...
     * face : uploads/20190701/xxx.jpg
     * company_name : 公司
     * phone : 13800000000
     * custom : {"id":2,"name":"客户经理","phone":"13900000000","face":"uploads/20190701/yyy.jpg"}
     */

    public int id;
    public String name;
    public String token;
    public String face; //头像相对地址
    public String company_name; //公司名称
    public String phone;
    public Custom custom; //专属客户经理

    public int getId() {
        return id;
    }

    public String getFace() {
        return face;
    }

    /**
     * 客户经理
     */
    public static class Custom {
        /**
         * The manager's own id, separate from the user's id.
         */
        public int id;
        public String name;
        public String phone;
        public String face;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
