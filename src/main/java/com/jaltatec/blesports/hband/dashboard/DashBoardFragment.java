/*
 * Shows one day of step, sleep and heart-rate data, either the user's own from local stores or a
 * friend's fetched from a server. The four child fragments found in onViewCreated are filled by
 * showDate for local data or by showFriendData for a friend, and selectDate and showingFriend
 * record which day and whose data is on screen. A local broadcast receiver, registered in onCreate
 * and removed in onDestroy, updates the status line and device icon as bond, connection,
 * Bluetooth, battery, model and sync events arrive. Arrows, horizontal flings and pull-to-refresh
 * change the day or start a sync, and a popup lists friends loaded over HTTP so the view can
 * switch between the user and a friend. Network callbacks run off the UI thread and hand their
 * results back through the activity or the refresh view.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.ShareUtil;
import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.blesports.db.SleepEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.friend.FriendDataResult;
import com.jaltatec.blesports.hband.friend.FriendResult;
import com.jaltatec.blesports.hrm.HrmIntervalBiz;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.pedometer.PedometerBiz;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.blesports.sleep.SleepBiz;
import com.jaltatec.blesports.sleep.SleepDetailBiz;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.CameraUtil;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.DisplayUtil;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.ScreenShot;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;
import com.squareup.picasso.Picasso;
import com.zyyoona7.lib.EasyPopup;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardFragment extends Fragment {
    /**
     * Minimum horizontal travel, in pixels, for a fling to change the day; it is worked out once
     * from 100 dp when the class loads, using the application context.
     */
    private static final int SWIPE_THRESHOLD = DisplayUtil.dip2px(BleSportsApplication.getInstance(), 100);

    @BindView(R.id.iv_left_arrow)
    ImageView leftArrowBtn;
    @BindView(R.id.iv_right_arrow)
    ImageView rightArrowBtn;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.iv_friend)
    ImageView friendIv;
    @BindView(R.id.tv_status)
    TextView statusTv;
    @BindView(R.id.iv_share)
    ImageView shareBtn;
    @BindView(R.id.dim_view)
    ViewGroup dimView;
    @BindView(R.id.iv_device)
    ImageView deviceIv;

    /**
     * Day currently shown for the user's own data; only showDate sets it, and the arrows and
     * onFriend read it, so returning from a friend's view restores this day.
     */
    private Date selectDate;

    /**
     * The child fragments come from the layout and stay null until onViewCreated looks them up.
     */
    private PedometerFragment pedoFragment;
    private SleepFragment sleepFragment;
    private HrmFragment hrmFragment;
    private HrmBpListFragment hrmTestListFragment;

    private EasyPopup mPop;
    private ListView popListView;
    /**
     * List the popup shows, rebuilt on each open from originFriendList, which keeps the server's
     * list as received.
     */
    private List<FriendResult.Friend> friendList;
    private List<FriendResult.Friend> originFriendList;
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Null while the user's own data is shown; otherwise the friend whose data is on screen, which
     * decides how refresh and the popup behave.
     */
    private FriendResult.Friend showingFriend;
    /**
     * Entry for the user, created on first need and put at the top of the popup list so the user
     * can switch back from a friend.
     */
    private FriendResult.Friend myself;

    /**
     * Set by the mass-data-finish broadcast and read once by initStatus, which shows the
     * cloud-sync text and clears the flag.
     */
    private boolean isMassDataFinished;

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (L.isDebug) L.v("Fling Happened!  swipe threshold=%d px", SWIPE_THRESHOLD);
            // A positive difference means the finger moved left. For example, with a 300 px
            // threshold a fling from x=500 to x=150 gives 350 and moves to the next day, while a
            // fling from 150 to 500 gives -350 and moves to the previous day. Shorter flings
            // return false and are not consumed.
            if (e1.getX() - e2.getX() > SWIPE_THRESHOLD) {
                onSwipeLeft();
            } else if (e1.getX() - e2.getX() < -SWIPE_THRESHOLD) {
                onSwipeRight();
            } else {
                return false;
            }

            return true;
        }
    };

    @OnClick(R.id.iv_share)
    public void onShareBtnClicked() {
        // The screen is captured into a new media-store image and shared by its path; if the
        // capture fails, nothing is shared.
        File file = CameraUtil.newImageInMediaStore("IMG_Smart-iMovement.png");
        String path = file.getPath();

        if (!ScreenShot.shoot(getActivity(), path)) {
            return;
        }

        // 分享
        ShareUtil.showShare(getActivity(), null, path);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.c();
        // Registering here rather than in onCreateView keeps the receiver alive across view
        // re-creation until onDestroy removes it.
        registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.c();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.c();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.c();
        unregisterReceiver();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.c();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hband_fragment_dash_board, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound, and the layout-declared child fragments found, before the setup
        // calls below, since all of them use views and fragments.
        ButterKnife.bind(this, view);
        FragmentManager fm = getChildFragmentManager();
        pedoFragment = (PedometerFragment) fm.findFragmentById(R.id.fragment_pedometer);
        hrmFragment = (HrmFragment) fm.findFragmentById(R.id.fragment_hrm);
        sleepFragment = (SleepFragment) fm.findFragmentById(R.id.fragment_sleep);
        hrmTestListFragment = (HrmBpListFragment) fm.findFragmentById(R.id.fragment_hrm_test_list);

        initPullToRefresh(view);
        initStatus();
        showToday();
        initDeviceImage();
    }

    private void initDeviceImage() {
        // The F7922 model shows a shoe icon with no background, because the background image is
        // used only as the bracelet's battery gauge.
        if (SettingConfig.isModelF7922()) {
            deviceIv.setImageResource(R.mipmap.btn_tab_shoes_h);
            deviceIv.setBackground(null);
        }
    }

    private void initPullToRefresh(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        // A swipe across the day's content moves to the next or the previous day.
        final GestureDetector swipeDetector = new GestureDetector(getActivity(), gestureListener);
        // Every touch goes to the detector. The listener returns true only when the detector
        // handles the event, so ordinary scrolling still reaches the ScrollView.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipeDetector.onTouchEvent(event);
            }
        });

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the scroll view is at its top, and then only if a
                // friend is shown (the pull re-fetches) or the device is connected and the status
                // line is hidden, so that no sync is already in progress.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header)

                        && (showingFriend != null || (BleSportsApplication.getInstance().isBleConnected() && statusTv.getVisibility() != View.VISIBLE));
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // For the user's own data, after 100 ms the status is shown, the main activity is
                // asked to sync with the device, and the indicator ends at once; the sync's
                // progress then arrives through broadcasts. For a friend, refreshCompleteTask ends
                // the indicator when the request returns.
                if (showingFriend == null) {
                    mPtrFrame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initStatus();
                            BleSportsApplication.getInstance().getMainActivity().syncWithDevice();
                            mPtrFrame.refreshComplete();
                        }
                    }, 100);
                } else {
                    try {
                        getFriendData(showingFriend);
                    } catch (IOException e) {
                        L.e(e);
                    }
                }
            }
        });
    }

    /**
     * Picks the message in priority order: Bluetooth off, then device disconnected, then the sync
     * phase. It always makes the status visible; only the cloud-sync-finish broadcast hides it
     * again. Because the flag is cleared here, a call right after mass data finishes shows cloud
     * sync, and the next call shows device sync.
     */
    public void initStatus() {
        int resId;
        BluetoothManager bm = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (!bm.getAdapter().isEnabled()) {
            resId = R.string.status_bluetooth_off;
        } else if (!BleSportsApplication.getInstance().isBleConnected()) {
            resId = R.string.status_device_disconneced;
        } else {
            if (isMassDataFinished) {
                resId = R.string.status_sync_cloud_data;
                isMassDataFinished = false;
            } else {
                resId = R.string.status_sync_device_data;
            }
        }

        statusTv.setText(resId);
        statusTv.setVisibility(View.VISIBLE);
    }

    public void setStatusConnecting() {
        statusTv.setText(R.string.conncting);
    }

    /**
     * A visible status also marks a sync as busy, which is why checkCanDoRefresh blocks pulling
     * while it shows.
     */
    public boolean isStatusVisible() {
        return statusTv.getVisibility() == View.VISIBLE;
    }

    private void setStatusConnected() {
        statusTv.setText(R.string.connected);
    }

    public void showToday() {
        Date date = new Date();
        showDate(date);
    }

    /**
     * Loads each local store for the date and passes the results to the child fragments. Sleep and
     * steps are looked up by Date, heart rate by the compact date string. The blood-pressure list
     * is always emptied, and the view returns to the top.
     */
    private void showDate(Date date) {
        selectDate = date;
        if (L.isDebug) {
            L.d("selected date=%s", DateUtil.formatDateString(date));
        }
        setTitle(date);

        // The heart-rate test button appears only with the user's own data; showFriendData hides
        // it.
        hrmFragment.showTestHrmBtn(true);

        SleepEntity sleepData = SleepBiz.getInstance().getSleepDataByDate(date);
        SparseIntArray hourStepMap = SleepDetailBiz.getInstance().getHourStepMapByDate(date);
        sleepFragment.update(sleepData, hourStepMap);

        pedoFragment.update(date);

        String dateStr = DateUtil.formatCompatDateString(date);
        HrmIntervalEntity hrmData = HrmIntervalBiz.getInstance().getHrmDataByDate(dateStr);
        hrmFragment.update(hrmData);

        // 血压列表不显示
        hrmTestListFragment.updateAndSetHeight(new ArrayList<>());

        // Returning to the top also makes pull-to-refresh possible again, since a pull needs the
        // content at its top.
        scrollView.smoothScrollTo(0, 0);
    }

    public void savePedoTodayData() {
        // pedoFragment is set in onViewCreated; a sync at launch can come before it
        if (pedoFragment != null) {
            pedoFragment.saveTodayData();
        }
    }

    private void setTitle(Date date) {
        String str = DateUtil.formatDateString(date);
        setTitle(str);
    }

    private void setTitle(String str) {
        titleTv.setText(str);
    }

    @OnClick(R.id.iv_left_arrow)
    public void onSwipeRight() {
        Date date = PedometerBiz.getInstance().getPreviousDataDate(selectDate);
        if (date == null) {
            showIsEarliestToast();
            return;
        }

        showDate(date);
    }

    @OnClick(R.id.iv_right_arrow)
    public void onSwipeLeft() {
        Date date = null;
        if (DateUtil.isToday(selectDate)) {
            showIsLatestToast();
            return;
        }

        date = PedometerBiz.getInstance().getNextDataDate(selectDate);
        if (date == null) {
            date = DateUtil.getCurrentDate();
        }

        showDate(date);
    }

    protected void showIsEarliestToast() {
        Toast toast = Toast.makeText(getActivity(), R.string.popup_msg_is_earlist, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void showIsLatestToast() {
        Toast toast = Toast.makeText(getActivity(), R.string.popup_msg_is_latest, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Dispatches on the action string. Any action handled here must also be added to the filter in
     * registerReceiver, or it is never delivered.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (L.isDebug) {
                L.d("onReceive,action=" + action);
            }

            // The status is recomputed, and losing the bond dims the device icon.
            if ("com.jaltatec.blesports.BROADCAST_BOND_STATE".equals(action)) {
                boolean isBonded = intent.getBooleanExtra("com.jaltatec.blesports.EXTRA_IS_BONDED", false);
                onBondStateChanged(isBonded);

            } else if ("com.jaltatec.blesports.BROADCAST_CONNECT_STATE".equals(action)) {
                boolean isConnected = intent.getBooleanExtra("com.jaltatec.blesports.EXTRA_IS_CONNECTED", false);
                // Only a successful connection changes the text here; a disconnect leaves it until
                // another event calls initStatus.
                if (isConnected) {
                    setStatusConnected();
                }
            } else if ("com.jaltatec.blesports.BROADCAST_BATTERY_LEVEL".equals(action)) {
                int batteryLevel = intent.getIntExtra("com.jaltatec.blesports.EXTRA_BATTERY_LEVEL", 0);
                onBatteryLevelChanged(batteryLevel);

            } else if ("com.jaltatec.blesports.BROADCAST_MASS_DATA_FINISH".equals(action)) {
                // The flag is set before initStatus so the status moves on to the cloud-sync
                // phase. showToday reloads today from the newly synced local data, even if another
                // day was selected.
                isMassDataFinished = true;
                showToday();
                initStatus();

            } else if ("com.jaltatec.btState".equals(action)) {
                boolean isOn = intent.getBooleanExtra("com.jaltatec.btOn", false);
                onBtStateChange(isOn);

            } else if ("com.jaltatec.cloud_sync_finish".equals(action)) {
                if (L.isDebug) {
                    L.i("cloud sync finished...");
                }

                boolean isSuccess = intent.getBooleanExtra("com.jaltatec.sync_success", false);
                // The status is hidden whatever the result, and a failure adds a short toast.
                statusTv.setVisibility(View.GONE);

                if (!isSuccess) {
                    T.showShort(getActivity(), R.string.sync_failed);
                }
            } else if ("com.jaltatec.blesports.BROADCAST_MODEL_READED".equals(action)) {
                onModelReaded();
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaltatec.blesports.BROADCAST_BOND_STATE");
        filter.addAction("com.jaltatec.blesports.BROADCAST_BATTERY_LEVEL");
        filter.addAction("com.jaltatec.blesports.BROADCAST_MASS_DATA_FINISH");
        filter.addAction("com.jaltatec.btState");
        filter.addAction("com.jaltatec.cloud_sync_finish");
        filter.addAction("com.jaltatec.blesports.BROADCAST_CONNECT_STATE");
        filter.addAction("com.jaltatec.blesports.BROADCAST_MODEL_READED");
        // Local broadcasts stay inside the app's process. The same receiver instance must be
        // passed to unregisterReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Once the model is known, a shoe model gets its icon without a gauge. A bracelet gets its
     * icon and a battery read, whose reply arrives as a battery-level broadcast for
     * onBatteryLevelChanged.
     */
    private void onModelReaded() {
        if (SettingConfig.isModelF7922()) {
            deviceIv.setImageResource(R.mipmap.btn_tab_shoes);
            deviceIv.setBackground(null);

        } else {
            deviceIv.setImageResource(R.mipmap.ico_tab_bracelet_on);
            deviceIv.setBackgroundResource(R.mipmap.ico_tab_bracelet);

            BlePedoOperation.getInstance().readBatteryPower();
        }
    }

    /**
     * The status is recomputed first. Turning Bluetooth off dims the icon, while turning it on
     * leaves the icon until the model or connection events update it.
     */
    private void onBtStateChange(boolean isOn) {
        initStatus();
        if (!isOn) {
            if (SettingConfig.isModelF7922()) {
                deviceIv.setImageResource(R.mipmap.btn_tab_shoes_h);
            } else {
                deviceIv.setImageResource(R.mipmap.ico_tab_bracelet_off);
            }
        }
    }

    /**
     * Shoe models have no gauge. For bracelets, the level picks one of six background images from
     * bands of 0–19, 20–39, 40–59, 60–79, 80–94 and 95 or more; for example, 85 selects bracelet5.
     * A broadcast with no level extra counts as 0 and shows the lowest image.
     */
    private void onBatteryLevelChanged(int power) {
        if (SettingConfig.isModelF7922()) {
            return;
        }

        if (power < 20) {
            deviceIv.setBackgroundResource(R.mipmap.ico_tab_bracelet);
        } else if (power < 40) {
            deviceIv.setBackgroundResource(R.mipmap.ico_tab_bracelet2);
        } else if (power < 60) {
            deviceIv.setBackgroundResource(R.mipmap.ico_tab_bracelet3);
        } else if (power < 80) {
            deviceIv.setBackgroundResource(R.mipmap.ico_tab_bracelet4);
        } else if (power < 95) {
            deviceIv.setBackgroundResource(R.mipmap.ico_tab_bracelet5);
        } else {
            deviceIv.setBackgroundResource(R.mipmap.ico_tab_bracelet6);
        }
    }

    private void onBondStateChanged(boolean isBonded) {
        initStatus();
        if (!isBonded) {
            if (SettingConfig.isModelF7922()) {
                deviceIv.setImageResource(R.mipmap.btn_tab_shoes_h);
            } else {
                deviceIv.setImageResource(R.mipmap.ico_tab_bracelet_off);
            }
        }
    }

    @OnClick(R.id.iv_friend)
    void onPopup() {
        if (!LoginConfig.isUserLogined()) {
            T.showShort(getActivity(), R.string.login_first);
            return;
        }

        initPopup();

        if (showingFriend == null) {
            if (!Network.isConnected(getActivity())) {
                SyncBiz.showNetworkToast();
                return;
            }

            try {
                findFriends();
            } catch (Exception e) {
                L.e(e);
            }

        } else {
            if (friendList != null) {
                // Rebuilding from originFriendList brings back a friend removed on an earlier
                // open. The list holds the same objects as originFriendList, so showingFriend,
                // taken from it, is the entry that gets removed.
                friendList.clear();
                friendList.addAll(originFriendList);
                friendList.remove(showingFriend);

                if (myself == null) {
                    myself = new FriendResult.Friend();
                    // The user's own id is what onFriend compares against to recognise this entry.
                    myself.friend_id = LoginConfig.getUserId();
                    myself.friend_comment = getString(R.string.myself);
                }

                friendList.add(0, myself);
                showPopup();
            }
        }
    }

    /**
     * The popup dims dimView with black at 0.5 and shows the empty view when the list has no
     * items.
     */
    private void initPopup() {
        // 创建弹窗
        mPop = new EasyPopup(getActivity()).setContentView(R.layout.hband_friend_popup).setAnimationStyle(R.style.QQPopAnim).setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f).setDimColor(Color.BLACK).setDimView(dimView).createPopup();

        popListView = (ListView) mPop.getView(R.id.lv_friend);
        View emptyView = mPop.getView(R.id.empty_view);
        popListView.setEmptyView(emptyView);

        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter wraps this same friendList object, so a clicked position points to
                // the item shown.
                onFriend(friendList.get(position));
            }
        });
    }

    private void onFriend(FriendResult.Friend friend) {
        // Picking the user's own entry restores the local view of selectDate with the arrows.
        // Picking a friend starts the request and sets showingFriend at once, before any data
        // arrives. The popup is dismissed in both cases.
        if (friend.friend_id.equals(LoginConfig.getUserId())) {
            showDate(selectDate);
            showLeftRightArrow(true);

            showingFriend = null;
        } else {
            try {
                getFriendData(friend);
            } catch (Exception e) {
                L.e(e);
            }
            showingFriend = friend;
        }

        mPop.dismiss();
    }

    /**
     * Maps hour to steps. An empty list gives an empty map, and if an hour appears twice, the
     * later entry wins.
     */
    private SparseIntArray getHourStepMap(List<FriendDataResult.HourStep> hourSteps) {
        SparseIntArray hourStepMap = new SparseIntArray();
        for (FriendDataResult.HourStep hourStep : hourSteps) {
            hourStepMap.put(hourStep.hour, hourStep.step);
        }

        return hourStepMap;
    }

    private void showFriendData(FriendDataResult result, FriendResult.Friend friend) {
        // The title uses the friend's comment, or the id when there is none. The arrows are hidden
        // because a friend's view is fixed to today.
        setTitle(friend.friend_comment == null ? friend.friend_id : friend.friend_comment);
        showLeftRightArrow(false);

        hrmFragment.showTestHrmBtn(false);

        sleepFragment.update(result.sleep_data, getHourStepMap(result.sleep_detail_data));
        pedoFragment.update(result.pedo_data, getHourStepMap(result.pedo_detail_data));

        hrmFragment.update(result.hrm_data);
        hrmTestListFragment.updateAndSetHeight(result.hrm_test_data);
        scrollView.smoothScrollTo(0, 0);

    }

    private void showLeftRightArrow(boolean isVisible) {
        if (isVisible) {
            leftArrowBtn.setVisibility(View.VISIBLE);
            rightArrowBtn.setVisibility(View.VISIBLE);
        } else {
            leftArrowBtn.setVisibility(View.INVISIBLE);
            rightArrowBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always asks for today's data: the login parameters plus the friend id, the compact date
     * string and a pair of second bounds that SleepBiz computes for the date. A JSONException is
     * only logged, and the request is still sent.
     */
    private void getFriendData(final FriendResult.Friend friend) throws IOException {
        Date date = new Date();
        // The first element is sent as min_second and the second as max_second.
        int[] secs = SleepBiz.getInstance().getStartEndSecond(date);

        String url = "http://www.sports-server.example:8080/egm_web/friend/getFriendData";
        JSONObject token = LoginConfig.getJSONParams();

        try {
            token.put("friend_id", friend.friend_id);
            token.put("date", DateUtil.formatCompatDateString(date));
            token.put("min_second", secs[0]);
            token.put("max_second", secs[1]);

            if (L.isDebug) {
                L.d("params=%s", token.toString(4));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call call = HttpUtil.postJsonCall(url, token.toString());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(e);
                if (mPtrFrame != null) {
                    // OkHttp calls back on a background thread, so ending the refresh is posted to
                    // the view's thread. This happens on both failure and response.
                    mPtrFrame.post(refreshCompleteTask);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (mPtrFrame != null) {
                    mPtrFrame.post(refreshCompleteTask);
                }

                // Reads the whole body as a string; it can be read only once.
                final String jsonValue = response.body().string();
                final FriendDataResult result = JSON.parseObject(jsonValue, FriendDataResult.class);
                if (L.isDebug) {
                    L.v("get friend data: jsonResult=%s", JSON.toJSONString(result, true));
                }

                final Activity activity = getActivity();
                // A result of 0 means success. If the fragment is detached, getActivity is null
                // and the update is skipped.
                if (result.result == 0 && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFriendData(result, friend);
                        }
                    });
                }
            }
        });
    }

    /**
     * Ends the pull-to-refresh; network callbacks post it to the refresh view's thread.
     */
    private final Runnable refreshCompleteTask = new Runnable() {
        @Override
        public void run() {
            // The check is needed because the request may come from a popup pick rather than a
            // pull, in which case no refresh is running.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    /**
     * Sends the login parameters. If the result is 0, the server list is kept in originFriendList,
     * a separate copy goes into friendList, and the popup opens on the UI thread. Failures are
     * only logged, and no popup appears.
     */
    private void findFriends() throws IOException {
        String url = "http://www.sports-server.example:8080/egm_web/friend/findAgreedFriends";

        JSONObject token = LoginConfig.getJSONParams();
        Call call = HttpUtil.postJsonCall(url, token.toString());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonValue = response.body().string();

                final FriendResult jsonResult = JSON.parseObject(jsonValue, FriendResult.class);
                if (L.isDebug) {
                    L.v("find agreed friend: jsonResult=%s", JSON.toJSONString(jsonResult, true));
                }

                if (jsonResult.result == 0) {
                    originFriendList = jsonResult.friends;

                    friendList = new ArrayList<>();

                    friendList.addAll(originFriendList);

                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPopup();
                        }
                    });
                }
            }
        });
    }

    private void showPopup() {
        // A new adapter is made over the current friendList each time, and the popup opens
        // anchored to the friend icon with a 45 dp offset.
        popListView.setAdapter(new FriendListAdapter(friendList));
        mPop.showAtAnchorView(friendIv, 2, 1, SizeUtils.dp2px(45), 0);
    }

    /**
     * Wraps the given list without copying it, and uses the position as the item id.
     */
    class FriendListAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup itemView;
            // A recycled row is reused as it is; a new row is inflated without a parent.
            if (convertView != null) {
                itemView = (ViewGroup) convertView;
            } else {
                itemView = (ViewGroup) inflater.inflate(R.layout.hband_friend_popup_item, null);
            }

            FriendResult.Friend friend = (FriendResult.Friend) getItem(position);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_head);
            // The avatar image is found by friend id, and the placeholder shows until it loads.
            Picasso.with(getActivity()).load("http://www.sports-server.example:8080/egm_web/uploadAvatar/" + friend.friend_id + ".png").placeholder(R.mipmap.icon_my_head_big).into(iv);

            TextView tv = (TextView) itemView.findViewById(R.id.tv_friend_comment);
            // Uses the same fallback as the title: the comment if present, otherwise the friend
            // id.
            if (friend.friend_comment == null) {
                tv.setText(friend.friend_id);
            } else {
                tv.setText(friend.friend_comment);
            }

            return itemView;
        }
    }

}
