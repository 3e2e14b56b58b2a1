/*
 * Downloads one firmware file on a background thread and then opens DfuActivity with it.
 * onPreExecute shows a please-wait dialog on the UI thread. doInBackground fetches the whole
 * response into memory and writes it to the app's files directory under the given name.
 * onPostExecute dismisses the dialog and then either launches the update screen with the file's
 * URI or shows a download-failed toast.
 */
package com.jaltatec.blesports.dfu.auto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.jaltatec.blesports.R;
import com.jaltatec.blesports.dfu.DfuActivity;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*进行异步下载*/
public class DownloadFile extends AsyncTask<String, String, Boolean> {

    private static final String TAG = "DownloadFile";

    private final String strurl;

    private final Activity mContext;

    private final String filename;

    private ProgressDialog pDialog;

    float filesize;

    DownloadFile(Activity context, String url, String filename){
        this.strurl = url;
        this.mContext = context;
        this.filename = filename;
    }

    /**
     * Both the write and the URI handed to DfuActivity use this method, so the two always point at
     * the same file.
     */
    private File getOutputMediaFile(String filename){

        File mediaFile;
        mediaFile = new File(mContext.getFilesDir() + File.separator + filename);
        if(L.isDebug){
            L.d("getOutputMediaFile: " + mediaFile.getPath());
        }

        return mediaFile;
    }

    protected void onPreExecute(){
        super.onPreExecute();
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getText(R.string.please_wait));
        pDialog.show();
    }

    protected Boolean doInBackground(String... f_url) {

        BufferedOutputStream out = null;
        try {
            if(L.isDebug){
                L.d("down load url=%s", strurl);
            }
            // The response is fully read before the file is opened. Any exception from the request
            // or the write is logged and leads to FALSE. The finally block closes the stream
            // whether or not the write succeeded.
            byte[] response = HttpUtil.get(strurl).body().bytes();
            out = new BufferedOutputStream(new FileOutputStream(getOutputMediaFile(filename)));

            out.write(response, 0, response.length);
            out.flush();

            return Boolean.TRUE;
        } catch (Exception e) {
            L.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Boolean.FALSE;
    }

    /**
     * After completing background task
     * **/
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        //after download completes dismiss the dialog
        if(pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }

        if (success) {

            //1. Pass the filepath to start dfu activity
            Intent intent = new Intent(mContext, DfuActivity.class);
            // This task sets the flag to true on every launch.
            intent.putExtra("extra_isAutoUpdate", true);
            intent.setData(Uri.fromFile(getOutputMediaFile(filename)));
            mContext.startActivity(intent);
        } else {
            T.showShort(mContext, R.string.t_download_failed);
        }
    }
}
