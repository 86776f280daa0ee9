/*
 * Gson-shaped session record: a token plus the user's id, names and phone. Gson fills the fields
 * by their names, so a JSON with only "token" leaves userInfo null.
 */
package com.lorvadex.module_user.entity;

public class UserInfoEntity {
    private String token;
    private UserInfoBean userInfo;

    public String getToken() {
        return token;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The underscore field names are the JSON keys Gson reads, so renaming them breaks parsing.
     */
    public static class UserInfoBean {
        private int id;
        private String user_name;
        private String nick_name;
        private String phone;

        public int getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
