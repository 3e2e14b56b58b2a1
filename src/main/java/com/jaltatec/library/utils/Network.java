package com.jaltatec.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltatec.library.utils.zhy.T;

import java.net.InetAddress;

public class Network {

  public static boolean isConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /**
   * Like {@link #isConnected(Context)}, with a toast when there is no network.
   */
  public static boolean isConnectedToast(Context context) {
    boolean connected = isConnected(context);
    if (!connected) {
      T.showShort(context, R.string.libutils_no_network);
    }
    return connected;
  }

  /**
   * Blocks: run it off the main thread.
   *
   * @return whether the host answers within 3 s
   */
  public static boolean isOnline(String host) {
    try {
      return InetAddress.getByName(host).isReachable(3000);
    } catch (Exception e) {
      return false;
    }
  }
}
