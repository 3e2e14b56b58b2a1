/*
 * Shows the signed-in user's friend list from a server and lets the user act on one friend through
 * an action sheet and a dialog fragment. findFriends posts the login parameters, parses the reply
 * with fastjson and, when the result is zero, stores the list and installs a new adapter on the UI
 * thread. Tapping a row stores that friend in the shared friend field and builds an action sheet
 * whose buttons depend on state and my_state. Each button either posts an agree or reject request
 * directly or opens FriendDialogFragment for the stored friend. A successful request or a
 * confirmed dialog reloads the list, and a senderId extra, arriving through onCreate or
 * onNewIntent, opens the agree dialog for that id.
 */
package com.jaltatec.blesports.hband.friend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baoyz.actionsheet.ActionSheet;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog listener interface is met by onDialogOk, which reloads the list whatever action code
 * it receives.
 */
public class FriendListActivity extends AppCompatActivity implements FriendDialogFragment
        .OnFriendDialogListener {

    @BindView(R.id.lv_friend)
    ListView listView;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Shown in a row whose friend has no comment; the binding fills it from a string resource.
     */
    @BindString(R.string.no_comment)
    String NO_COMMENT;

    /**
     * Set from a network callback and read by the row click listener; it stays null until the
     * first successful load, which is also when the adapter first exists, so rows cannot be
     * clicked before then.
     */
    private List<FriendResult.Friend> friendList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashHandler.getInstance().init(this);

        setContentView(R.layout.hband_friend_list);
        // Must follow setContentView, because binding looks the views up in the layout just set,
        // and initListView uses listView and emptyView right after.
        ButterKnife.bind(this);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);

        initListView();

        // A senderId extra opens the agree dialog for that sender; without one, only the list is
        // shown.
        String senderId = getIntent().getStringExtra("senderId");
        if (L.isDebug) {
            L.i("senderId=%s", senderId);
        }
        if (senderId != null) {
            showAgreeFriendDialog(senderId);
        }
    }

    /**
     * Builds a Friend holding only the current user id and the sender's id and puts it in the
     * shared friend field, so the AGREE dialog acts on the sender whatever list is loaded.
     */
    private void showAgreeFriendDialog(String friend_id) {
        friend = new FriendResult.Friend();
        friend.user_id = LoginConfig.getUserId();
        friend.friend_id = friend_id;
        showDialog(FriendDialogFragment.Action.AGREE);
    }

    private void initListView() {
        // Until an adapter is set, and whenever the list is empty, the ListView shows emptyView
        // instead of rows.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes friendList directly, which matches the rows because the
                // adapter is built on that same list.
                onFriend(friendList.get(position));
            }
        });

        // The load is asynchronous, so a failed request reaches onFailure later, not this catch.
        try {
            findFriends();
        } catch (IOException e) {
            L.e(e);
        }
    }

    /**
     * Stores the tapped friend first, because showDialog and operateFriend read the shared field
     * rather than taking an argument. The branches are tested in order: state REJECT wins over any
     * my_state, then my_state WAIT, then my_state CLOSE, then state WAIT, then the agreed or
     * closed cases. For example, state 4 with my_state 4 lands in the my_state CLOSE branch, which
     * offers comment, agree and delete. For a state outside 1 to 4 with my_state not 1, 2 or 4, no
     * branch matches and the sheet shows only its cancel button.
     */
    private void onFriend(FriendResult.Friend friend) {
        this.friend = friend;
        ActionSheet.Builder builder = ActionSheet.createBuilder(this, getSupportFragmentManager())
        .setCancelButtonTitle(R.string.cancel).setCancelableOnTouchOutside(true);
        if (friend.state == FriendState.REJECT.getValue()) {
            builder.setOtherButtonTitles(getString(R.string.delete_friend))
            .setListener(new MyActionSheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    showDialog(FriendDialogFragment.Action.DELETE);
                }
            });
        } else if (friend.my_state == MyState.WAIT.getValue()) {
            // The index passed to the listener follows the order of these titles: 0 agrees and 1
            // rejects, both without a dialog.
            builder.setOtherButtonTitles(getString(R.string.agree_friend),
            getString(R.string.reject_friend)).setListener(new MyActionSheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    switch (index) {
                        case 0:
                            agreeFriend();
                            break;
                        case 1:
                            rejectFriend();
                            break;
                    }
                }
            });
        } else if (friend.my_state == MyState.CLOSE.getValue()) {
            builder.setOtherButtonTitles(getString(R.string.comment_name),
            getString(R.string.agree_friend),
            getString(R.string.delete_friend)).setListener(new MyActionSheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    switch (index) {
                        case 0:
                            showDialog(FriendDialogFragment.Action.COMMENT);
                            break;
                        case 1:
                            agreeFriend();
                            break;
                        case 2:
                            showDialog(FriendDialogFragment.Action.DELETE);
                            break;
                    }
                }
            });
        } else if (friend.state == FriendState.WAIT.getValue()) {
            builder.setOtherButtonTitles(getString(R.string.comment_name),
            getString(R.string.delete_friend)).setListener(new MyActionSheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    switch (index) {
                        case 0:
                            showDialog(FriendDialogFragment.Action.COMMENT);
                            break;
                        case 1:
                            showDialog(FriendDialogFragment.Action.DELETE);
                            break;
                    }
                }
            });
        } else if (friend.state == FriendState.CLOSE.getValue() ||
        friend.state == FriendState.AGREE.getValue() || friend.my_state == MyState.AGREE
        .getValue()) {
            builder.setOtherButtonTitles(getString(R.string.comment_name),
            getString(R.string.delete_friend), getString(R.string.close_friend))
            .setListener(new MyActionSheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    switch (index) {
                        case 0:
                            showDialog(FriendDialogFragment.Action.COMMENT);
                            break;
                        case 1:
                            showDialog(FriendDialogFragment.Action.DELETE);
                            break;
                        case 2:
                            showDialog(FriendDialogFragment.Action.CLOSE);
                            break;
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * The friend that the next dialog or request acts on. onFriend or showAgreeFriendDialog sets
     * it, and showDialog and operateFriend read it, so it must be set before either of them runs.
     */
    private FriendResult.Friend friend;

    /**
     * Passes the shared friend to the dialog; onAdd uses the same tag but passes no friend.
     */
    private void showDialog(FriendDialogFragment.Action action) {
        FriendDialogFragment.newInstance(action, friend).show(getSupportFragmentManager(),
        "fragment_friend_dialog");
    }

    private void agreeFriend() {
        try {
            operateFriend("/friend/agreeFriend");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void rejectFriend() {
        try {
            operateFriend("/friend/rejectFriend");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the login parameters plus friend_id to the given path on the server and reloads the
     * list only when the reply's result is 0. Any other result, or a transport failure, leaves the
     * list as it is.
     */
    private void operateFriend(String action) throws IOException {
        // Both guards return early, so nothing is sent while offline or logged out.
        if (!Network.isConnected(this)) {
            SyncBiz.showNetworkToast();
            return;
        }
        if (!LoginConfig.isUserLogined()) {
            T.showShort(this, R.string.login_first);
            return;
        }

        JSONObject params = LoginConfig.getJSONParams();
        try {
            // If put throws, the exception is only printed and the request still goes out.
            params.put("friend_id", friend.friend_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJsonCall("http://www.sportband.example:8080/app_web" + action, params.toString())
        .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's callback thread, not the UI thread, and reads the whole body as
                // a string before parsing it.
                Result result = JSON.parseObject(response.body().string(), Result.class);
                if (L.isDebug) {
                    L.v("agree or reject user: jsonResult=%s", JSON.toJSONString(result, true));
                }
                // 0 counts as success; the list is then reloaded so the rows show the new state.
                if (result.result == 0) {
                    findFriends();
                }
            }
        });
    }

    /**
     * Posts only the login parameters. A zero result replaces friendList and sets a fresh adapter;
     * a non-zero result leaves the current list and adapter unchanged.
     */
    private void findFriends() throws IOException {
        if (!Network.isConnected(this)) {
            SyncBiz.showNetworkToast();
            return;
        }
        if (!LoginConfig.isUserLogined()) {
            T.showShort(this, R.string.login_first);
            return;
        }

        HttpUtil.postJsonCall("http://www.sportband.example:8080/app_web/friend/findFriends", LoginConfig
        .getJSONParams().toString()).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                L.e(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FriendResult result = JSON.parseObject(response.body().string(), FriendResult
                .class);
                if (L.isDebug) {
                    L.v("find friend: jsonResult=%s", JSON.toJSONString(result, true));
                }
                if (result.result == 0) {
                    // Assigned on the callback thread, while the adapter swap below is posted to
                    // the UI thread, because views may only be touched there.
                    friendList = result.friends;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter is built on each load instead of notifying the old
                            // one; its data is the list object just received.
                            listView.setAdapter(new FriendListAdapter(friendList));
                        }
                    });
                }
            }
        });
    }

    /**
     * Leaves onDismiss empty, so each sheet above only supplies onOtherButtonClick, and cancelling
     * or tapping outside does nothing more.
     */
    abstract class MyActionSheetListener implements ActionSheet.ActionSheetListener {

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.iv_add)
    void onAdd() {
        FriendDialogFragment.newInstance(FriendDialogFragment.Action.ADD).show
        (getSupportFragmentManager(), "fragment_friend_dialog");
    }

    @Override
    public void onDialogOk(int action) {
        try {
            findFriends();
        } catch (IOException e) {
            L.e(e);
        }
    }

    /**
     * Renders one row per Friend: an avatar loaded by friend_id, the comment or a fallback text,
     * the id, and a status line chosen by an ordered chain of state checks.
     */
    class FriendListAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(FriendListActivity.this);
        List<FriendResult.Friend> data;

        public FriendListAdapter(List<FriendResult.Friend> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so an id does not identify the same friend after a
            // reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup view;
            // A recycled row is reused when given, so every view in it must be fully reset below.
            if (convertView != null) {
                view = (ViewGroup) convertView;
            } else {
                // Inflated with a null parent, so the inflater does not apply layout params from
                // the row's root element.
                view = (ViewGroup) inflater.inflate(R.layout.hband_friend_list_item, null);
            }

            FriendResult.Friend friend = (FriendResult.Friend) getItem(position);

            ImageView headView = (ImageView) view.findViewById(R.id.iv_head);
            // The avatar URL is built from friend_id, and the placeholder shows until the image
            // loads.
            Picasso.with(FriendListActivity.this).load("http://www.sportband.example:8080/app_web" +
            "/uploadAvatar/" + friend.friend_id + ".png").
            placeholder(R.mipmap.icon_my_head_big).into(headView);

            TextView commentView = (TextView) view.findViewById(R.id.tv_friend_comment);
            // Only null shows NO_COMMENT; an empty string is shown as it is.
            if (friend.friend_comment == null) {
                commentView.setText(NO_COMMENT);
            } else {
                commentView.setText(friend.friend_comment);
            }

            TextView idView = (TextView) view.findViewById(R.id.tv_friend_id);
            idView.setText(friend.friend_id);

            TextView stateView = (TextView) view.findViewById(R.id.tv_state);
            // a recycled row may have been hidden or red before
            stateView.setVisibility(View.VISIBLE);
            // Colours are reset to their defaults on every bind, and setRed overrides them for the
            // flagged states.
            commentView.setTextColor(getResources().getColor(R.color.friend_text));
            stateView.setTextColor(getResources().getColor(R.color.friend_text));
            idView.setTextColor(getResources().getColor(R.color.koomii_text_light));
            // Checks run in order. State 4 with my_state 4 stops at the my_state CLOSE branch,
            // shows me_closed and turns red because state is also CLOSE. my_state 4 with state 2
            // shows me_closed in the default colours.
            if (friend.state == FriendState.REJECT.getValue()) {
                stateView.setText(R.string.friend_reject);
                setRed(commentView, idView, stateView);
            } else if (friend.my_state == MyState.CLOSE.getValue()) {
                stateView.setText(R.string.me_closed);
                if (friend.state == FriendState.CLOSE.getValue()) {
                    setRed(commentView, idView, stateView);
                }
            } else if (friend.state == FriendState.CLOSE.getValue()) {
                stateView.setText(R.string.friend_closed);
                setRed(commentView, idView, stateView);
                if (friend.my_state == MyState.CLOSE.getValue()) {
                    stateView.setText(R.string.me_closed);
                }
            } else if (friend.my_state == MyState.WAIT.getValue()) {
                stateView.setText(R.string.wait_me_agree);
                setRed(commentView, idView, stateView);
            } else if (friend.state == FriendState.WAIT.getValue()) {
                stateView.setText(R.string.wait_friend_agree);
                setRed(commentView, idView, stateView);
            } else {
                // No branch matched, for example state 2 with my_state 2, so the status line is
                // hidden.
                stateView.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Gives all three texts the same fixed colour, parsed from a hex string.
         */
        private void setRed(TextView commentView, TextView idView, TextView stateView) {
            stateView.setTextColor(Color.parseColor("#f97b7f"));
            commentView.setTextColor(Color.parseColor("#f97b7f"));
            idView.setTextColor(Color.parseColor("#f97b7f"));
        }
    }

    /**
     * Handles a senderId that arrives while the activity already exists; setIntent makes later
     * getIntent calls return this intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String senderId = intent.getStringExtra("senderId");
        if (senderId != null) {
            showAgreeFriendDialog(senderId);
        }
    }
}
