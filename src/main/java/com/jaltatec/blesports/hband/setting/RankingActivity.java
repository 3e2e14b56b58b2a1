/*
 * Shows a weekly step ranking of app users in a list. onCreate builds an empty list shared by
 * reference with the adapter, then starts an asynchronous POST. The OkHttp callback parses the
 * reply on a background thread and posts the entries to the main thread through a Handler, where
 * they are appended and the adapter is notified. A failed request posts a network toast instead.
 */
package com.jaltatec.blesports.hband.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.db.RankEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 运动爱好者(使用该app的用户) 运动步数排行
 */

public class RankingActivity extends Activity {

    public static final String EXTRA_START_TIME = "extra_start_time";

    /**
     * This is the same list instance the adapter reads, and it is changed only on the main thread,
     * inside runnables posted to mHander.
     */
    private List<RankEntity> dataList;
    private RankingActivity.HistoryAdapter adapter;

    /**
     * Created on the main thread while the activity is constructed, so it posts to the main
     * looper; network results come back to the UI through it.
     */
    private Handler mHander = new Handler();

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);
        setContentView(R.layout.hband_rank_list);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);

        // The list and adapter must exist before getRanking, since the response runnable appends
        // to dataList and notifies adapter.
        initListView();

        try {
            getRanking();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从网络获取排行数据
     *
     * @throws Exception
     */
    private void getRanking() throws Exception {

        String url = "http://www.fitband.example:8080/band_web/score/stepWeek";
        Call call = HttpUtil.postJsonCall(url, "");
        call.enqueue(new Callback() {
            // Called on an OkHttp worker thread, so the toast is posted to the main thread rather
            // than shown here.
            @Override public void onFailure(Call call, IOException e) {
                L.e(e);
                mHander.post(new Runnable() {
                    @Override public void run() {
                        SyncBiz.showNetworkToast();
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not valid JSON throws JSONException, which is caught below
                    // and only printed, so the list stays empty.
                    JSONObject jsonResult = new JSONObject(response.body().string());
                    if (L.isDebug) {
                        L.d("sync: jsonResult=" + jsonResult.toString(4));
                    }
                    int result = jsonResult.getInt("result");
                    // Any non-zero result leaves the list empty with no message to the user.
                    if (result != 0) { // 0: Server return success.
                        return;
                    }
                    JSONArray scoreArray = jsonResult.getJSONArray("score_step_week");
                    final List<RankEntity> ranks = new ArrayList<RankEntity>();
                    // Entries keep the server's order, which becomes the rank shown. A missing
                    // user_id, nick_name or step throws and discards the whole batch.
                    for (int i = 0; i < scoreArray.length(); i++) {
                        JSONObject scoreArrayObj = scoreArray.getJSONObject(i);
                        RankEntity rank = new RankEntity();
                        rank.setType(0); //步数排行
                        rank.setUser_id(scoreArrayObj.getString("user_id"));
                        rank.setNick_name(scoreArrayObj.getString("nick_name"));
                        rank.setValue(scoreArrayObj.getInt("step"));
                        ranks.add(rank);

                    }
                    //提交到界面显示
                    mHander.post(new Runnable() {
                        @Override public void run() {
                            dataList.addAll(ranks);
                            adapter.notifyDataSetChanged();

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(2131296478) public void onBack() {
        finish();
    }

    private void initListView() {

        ListView mListView = (ListView) findViewById(R.id.lv_rank);
        dataList = new ArrayList<RankEntity>();
        adapter = new RankingActivity.HistoryAdapter(RankingActivity.this, dataList);
        mListView.setAdapter(adapter);

    }

    /**
     * Reads the list it is given without copying it, so changes to dataList appear after
     * notifyDataSetChanged. A null list is replaced by a private empty one that nothing else
     * fills.
     */
    class HistoryAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        List<RankEntity> historys;

        public HistoryAdapter(Context context, List<RankEntity> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            if (data != null) {
                this.historys = data;
            } else {
                historys = new ArrayList<RankEntity>();
            }

        }

        @Override
        public int getCount() {
            return historys.size();
        }

        @Override
        public Object getItem(int position) {
            return historys.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled one is supplied. Its child views are
                // looked up again on every call, since no holder is kept.
                convertView = inflater.inflate(R.layout.hband_rank_list_item, null);
            }
            RankEntity rankEntity = (RankEntity) getItem(position);
            //User_id是邮箱或者手机号。需要显示用户名
            ImageView mavatarIV = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView muserNameTV = (TextView) convertView.findViewById(R.id.tv_user_name);
            TextView mstepNumTV = (TextView) convertView.findViewById(R.id.tv_step_num);
            // The avatar is requested by user id plus ".png", and the placeholder shows until the
            // image arrives.
            Picasso.with(RankingActivity.this)
                    .load("http://www.fitband.example:8080/band_web/uploadAvatar/" +
                            rankEntity.getUser_id() + ".png")
                    .placeholder(R.drawable.head)
                    .into(mavatarIV);

            // The nickname wins if present. Otherwise the text before the first "@" in user_id is
            // used, so an id "runner" followed by "@" and a domain yields "runner". An id without
            // "@" leaves the name empty.
            String mUserNameString = "";
            if (rankEntity.getNick_name() != null) {
                mUserNameString = rankEntity.getNick_name();
            } else if (rankEntity.getUser_id() != null) {
                int mCharIndex = rankEntity.getUser_id().indexOf("@");
                if (mCharIndex != -1) {
                    mUserNameString = rankEntity.getUser_id().substring(0, mCharIndex);
                }
            }

            // The rank is position plus one, so the first row reads "1: " followed by the name.
            muserNameTV.setText(String.format("%d: %s", position + 1, mUserNameString));
            // Appending a space makes setText get a String, so 8500 shows as "8500 "; an int
            // argument would be taken as a resource id.
            mstepNumTV.setText(rankEntity.getValue() + " ");
            return convertView;
        }
    }
}
