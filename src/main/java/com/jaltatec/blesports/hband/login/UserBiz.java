/*
 * Lazily created single access point to the UserEntity table, built on an ORMLite
 * RuntimeExceptionDao keyed by a String user id. It saves, creates and looks up users.
 */
package com.jaltatec.blesports.hband.login;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.UserEntity;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class UserBiz {

    private final RuntimeExceptionDao<UserEntity, String> dao;

    private UserBiz() {
        dao = DatabaseHelper.getHelper().getUserDao();
    }

    private static UserBiz instance;
    public static UserBiz getInstance() {
        if (instance == null) {
            instance = new UserBiz();
        }
        return instance;
    }

    public void saveUserData(UserEntity user) {
        // Inserts a new row or updates the one with the same id.
        dao.createOrUpdate(user);
    }

    /**
     * Creates a fixed profile stored under id "default": male (0), 180, 70, unit 0, birthday
     * 19700101.
     */
    public void saveDefaultUserData(){
        UserEntity ue = new UserEntity();
        ue.setBirthday("19700101");
        ue.setGender(0);
        ue.setHeight(180);
        ue.setNick_name("Android");
        ue.setUnit(0);
        ue.setUser_id("default");
        ue.setWeight(70);
        dao.create(ue);
    }

    public UserEntity findById(String userId){
        // ORMLite returns null when no row has this id.
        return dao.queryForId(userId);
    }
}
