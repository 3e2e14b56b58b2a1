package com.jaltatec.library.utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls of the app: JSON posts, a GET and the avatar upload.
 */
public class HttpUtil {
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  private static final MediaType PNG = MediaType.parse("image/png");
  private static final OkHttpClient client = new OkHttpClient.Builder()
      .connectTimeout(15, TimeUnit.SECONDS)
      .readTimeout(30, TimeUnit.SECONDS)
      .build();

  /**
   * @return the call, not yet run
   */
  public static Call postJsonCall(String url, String json) {
    Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
    return client.newCall(request);
  }

  /**
   * @return the body of the answer
   */
  public static String postJson(String url, String json) throws IOException {
    return bodyOf(postJsonCall(url, json).execute());
  }

  public static Response get(String url) throws IOException {
    return client.newCall(new Request.Builder().url(url).build()).execute();
  }

  /**
   * Uploads the file as the multipart field "file", under its own name.
   *
   * @return the body of the answer
   */
  public static String uploadPng(String url, File png) throws IOException {
    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("file", png.getName(), RequestBody.create(PNG, png))
        .build();
    return bodyOf(client.newCall(new Request.Builder().url(url).post(body).build()).execute());
  }

  private static String bodyOf(Response response) throws IOException {
    try {
      if (!response.isSuccessful()) {
        throw new IOException("HTTP " + response.code() + " " + response.request().url());
      }
      return response.body().string();
    } finally {
      response.close();
    }
  }
}
