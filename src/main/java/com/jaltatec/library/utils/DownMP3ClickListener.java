/*
 * Click handler that starts a background thread to copy one MP3 over HTTP into file/2.mp3 under
 * the external storage directory. The connection's input stream is opened before the file check,
 * and if the target already exists the method returns without writing. Otherwise it creates the
 * directory and file, copies the stream in 4 KB chunks and closes the output in the finally block.
 * Exceptions are only printed, so the click gives no sign of failure.
 */
package com.jaltatec.library.utils;

import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownMP3ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Android refuses network access on the main thread, so the download runs on its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        OutputStream output = null;
        File created = null;
        try {
            //从网络下载文件
            HttpURLConnection urlConn = (HttpURLConnection) new URL("http://203.0.113.10:8080/download/1.mp3").openConnection();

            //获取sd卡的路径   /mnt/sdcard
            String sdcard = Environment.getExternalStorageDirectory() + "";
            //获取下载文件后的存储路径
            String file = sdcard + "/file/2.mp3";
            File mp3File = new File(file);

            // getInputStream is where the request is actually sent, so an existing target still
            // costs a network request.
            InputStream input = urlConn.getInputStream();
            //如果指定的路径文件存在,则不再创建
            if (mp3File.exists()) {
                System.out.println("exits");
                return;
            }
            //如果不存在
            String dirName = sdcard + "/file";
            File f = new File(dirName);
            //则先创建文件路径的目录
            f.mkdir();
            //再创建mp3文件
            created = mp3File;
            mp3File.createNewFile();
            //把流中下载的文件信息写入到本地
            output = new FileOutputStream(mp3File);
            byte[] buffer = new byte[4 * 1024];
            int length;
            // read returns -1 at end of stream, and only the first length bytes of the buffer are
            // written on each pass.
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            //刷新流
            output.flush();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A download broken off leaves no part of the file, which later clicks would keep.
            if (created != null) {
                created.delete();
            }
        } finally {
            if (output != null) {
                try {
                    output.close();
                    System.out.println("success");
                } catch (IOException e) {
                    System.out.println("fail");
                    e.printStackTrace();
                }
            }
        }
    }
}
