/* Stand-in for the Sohu Cyan comment SDK, a sign-in and comment service that is not rebuilt: the settings IndexActivity gives. */
package com.sohu.cyan.android.sdk.api;

public class Config {
    public Ui ui = new Ui();
    public Comment comment = new Comment();
    public Login login = new Login();

    public static class Ui {
        public int toolbar_bg;
        public int list_title;
        public int login_btn_text;
        public int login_input_text;
    }

    public static class Comment {
        public boolean showScore;
        public String anonymous_token;
        public boolean useFace;
        public boolean uploadFiles;
    }

    public static class Login {
        public String SSO_Assets_ICon;
        public boolean Custom_oauth_login;
        public boolean SSOLogin;
        public boolean QQ;
        public boolean SINA;
        public boolean SOHU;
        public Class<?> loginActivityClass;
    }
}
