/*
 * Runs one version request off the UI thread and reports failure itself.
 * execGetNewestVersionFromServer uses the GetFirmwareVersion singleton. The task can show a
 * please-wait dialog first, then calls sync() in the background. Back on the UI thread, it
 * dismisses the dialog and shows a toast if sync did not return 0. A successful answer is
 * delivered separately, through the broadcast sent from GetDfuVersion.saveDownData.
 */
package com.jaltatec.blesports.dfu.auto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.jaltatec.blesports.R;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;

/**
 * A task to get the newest firmware version from server.
 */
public class GetVersionTask extends AsyncTask<Void, Void, Boolean> {

    private final Activity mContext;

    private ProgressDialog pDialog;

    private final boolean isShowProgress;

    private GetDfuVersion getDfuVersion;

    public GetVersionTask(Activity context, boolean isShowProgress, GetDfuVersion getDfuVersion) {
        this.mContext = context;
        this.isShowProgress = isShowProgress;
        this.getDfuVersion = getDfuVersion;
    }

    /**
     * The only place the request variant is chosen, so changing this return value changes the URI
     * and request body for every check.
     */
    private static GetDfuVersion getSyncObj(Activity context) {
        return GetFirmwareVersion.getInstance(context);

    }

    public static void execGetNewestVersionFromServer(Activity context, boolean isShowProgress) {

        GetVersionTask task = new GetVersionTask(context, isShowProgress, GetVersionTask.getSyncObj(context));
        task.execute();
    }

    protected void onPreExecute(){
        super.onPreExecute();
        if (isShowProgress) {
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage(mContext.getText(R.string.please_wait));
            pDialog.show();
        }
    }

    protected Boolean doInBackground(Void... v) {

        try {
            if (L.isDebug) {
                L.i("get newest firmware version from server");
            }
            int syncRet = getDfuVersion.sync();

            // Only a return code of 0 counts as success. A nonzero code or any exception gives
            // false.
            return syncRet == 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * After completing background task
     * **/
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        // pDialog exists only when isShowProgress was set in onPreExecute.
        if (isShowProgress) {
            //after completes dismiss the dialog
            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }
        }

        if (!success) {
            T.showShort(mContext, R.string.t_get_version_failed);
        }
    }
}
