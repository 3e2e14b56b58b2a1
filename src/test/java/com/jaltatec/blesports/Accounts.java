package com.jaltatec.blesports;

import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Md5;

/**
 * Users on the backend stand-in, made and moved as the app's requests do it, with the
 * password "pw".
 */
public final class Accounts {
    public static final String SERVER = "http://www.sync-server.example:8080/app_web";

    /** Registers a new user and returns its id (an e-mail). */
    public static String register(String name) throws Exception {
        String user = name + "-" + System.nanoTime() + "@mail.test";
        HttpUtil.postJson(SERVER + "/login/registerKoomii", "{\"user_id\":\"" + user + "\",\"user_pwd\":\""
                + Md5.md5_32bit("pw") + "\",\"nick_name\":\"" + user + "\"}");
        return user;
    }

    /** Posts a request as the user, with more JSON fields after a comma. */
    public static String call(String user, String path, String fields) throws Exception {
        return HttpUtil.postJson(SERVER + path, "{\"user_id\":\"" + user + "\",\"user_pwd\":\"" + Md5.md5_32bit("pw")
                + "\"" + fields + "}");
    }
}
