/*
 * Writes ORMLite's table configuration file ormlite_config.txt when run as a plain Java program
 * through main.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Create lookup file for table class
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {
    public static void main(String[] args) throws SQLException, IOException {
        writeConfigFile("ormlite_config.txt");
    }
}
