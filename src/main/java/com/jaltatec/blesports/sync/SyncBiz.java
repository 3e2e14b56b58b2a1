/*
 * Generic data-access base for entities that sync with the server, built on an ORMLite DAO that
 * subclasses must assign before any method runs. It supplies the rows to upload, the newest local
 * last_modified value and an insert-or-update step for downloaded rows. Two static helpers report
 * network failures to the user.
 */
package com.jaltatec.blesports.sync;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.db.SyncEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class SyncBiz<E extends SyncEntity> {

    protected RuntimeExceptionDao<E, String> dao;

    /**
     * Returns the current user's rows with sync_status 1; any query error is printed and yields an
     * empty list.
     */
    public List<E> getSyncNeededData() {
        QueryBuilder<E, String> queryBuilder = this.dao.queryBuilder();
        List<E> resultList = new ArrayList<>();
        try {
            queryBuilder.where()
                    .eq("sync_status", 1)
                    .and().eq("user_id", LoginConfig.getUserId());
            resultList = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * SQL MAX over no rows returns null, which becomes ""; errors also return "", so a user with
     * no local rows sends an empty max_last_modified.
     */
    public String getSyncMaxLastModified() {
        String max = "";
        QueryBuilder<E, String> queryBuilder = this.dao.queryBuilder();
        queryBuilder.selectRaw("max(last_modified)");
        try {
            queryBuilder.where().eq("user_id", LoginConfig.getUserId());
            String[] results = queryBuilder.queryRawFirst();
            max = results[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (max == null) {
            max = "";
        }
        return max;
    }


    public void saveSyncData(E entity) {
        // 开发者自行实现数据库操作
    }

    /**
     * queryForMatching uses only the example's fields that differ from their defaults, so a field
     * left unset in eg is not matched on. With several matches only the first is updated, and it
     * keeps its local guid while the server's guid is dropped.
     */
    public void saveSyncData(E data, E eg) {
        // 先查有没有数据
        List<E> list = dao.queryForMatching(eg);
        if (list == null || list.size() == 0) {
            //本地没有匹配的数据, 就直接保存新数据
            dao.create(data);
        } else {
            //本地已有匹配的数据, 就沿用其 guid 更新
            E one = list.get(0);
            data.setGuid(one.getGuid());
            dao.update(data);
        }
    }

    /**
     * 显示网络异常 Toast 提示信息
     */
    public static void showNetworkToast() {
        // Uses the application context, so no Activity is needed.
        Toast.makeText(BleSportsApplication.getInstance(), R.string.network_abnormal, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dialogs need an Activity context; the OK button only dismisses.
     */
    public static void showNetworkAlert(Context context) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.popup_title)
                .setMessage(R.string.network_abnormal)
                .setPositiveButton(R.string.popup_ok, null)
                .show();
    }

}
