/*
 * Drives the app's bottom three-tab bar and the pages behind it. initMagicIndicator builds the tab
 * titles, and a click on one calls onPageSelected. That method records the current and previous
 * index, tells mFragmentContainerHelper so the icons and text colours change, and calls
 * switchPages. switchPages shows or adds the dashboard or setting fragment in
 * R.id.fragment_container and hides the other, while the middle tab launches MovementActivity
 * instead. The bar must exist before the first selection, so the constructor calls
 * initMagicIndicator before onPageSelected(0).
 */
package com.jaltatec.blesports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatec.blesports.hband.dashboard.DashBoardFragment;
import com.jaltatec.blesports.hband.setting.SettingFragment;
import com.jaltatec.blesports.hband.track.MovementActivity;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 控制三个主页导航按钮的切换
 */
public class TabIndicator {

    /**
     * Count of tabs reported to the navigator; selectedDrawables, deselectedDrawables and titles
     * are indexed by tab position, so each needs an entry for every tab.
     */
    private static final int TAB_PAGES = 3;

    private static final int[] selectedDrawables = new int[] { R.mipmap.btn_menu_home_hl,
            R.mipmap.btn_menu_sport_hl, R.mipmap.btn_menu_my_hl };

    private static final int[] deselectedDrawables = new int[] { R.mipmap.btn_menu_home,
            R.mipmap.btn_menu_sport, R.mipmap.btn_menu_my };

    private static final int[] titles = new int[] { R.string.home,
            R.string.sports, R.string.my };

    /**
     * Positions switched on in switchPages; they follow the order of titles and both drawable
     * arrays.
     */
    private static final int INDEX_DASHBOARD = 0;
    private static final int INDEX_TRACK = 1;
    private static final int INDEX_SETTING = 2;

    private AppCompatActivity ctx;

    private FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();

    /**
     * Created on first selection and then reused, so later switches only show or hide them.
     */
    private DashBoardFragment boardFragment;
    private SettingFragment settingFragment;

    /**
     * Starts at -1 so the constructor's onPageSelected(0) is never dropped by the equality check.
     */
    private int selectedPage = -1;// 避免重复点击导致再次执行

    /**
     * Stays -1 until a second selection happens.
     */
    private int lastSelectedPage = -1;

    /**
     * Local broadcast action sent each time the dashboard tab is switched to.
     */
    public static final String BROADCAST_ENTER_DASHBOARD = "enter_dashboard";

    /**
     * ctx's layout must already hold R.id.magic_indicator and R.id.fragment_container, since both
     * are used during construction.
     */
    public TabIndicator(AppCompatActivity ctx) {
        this.ctx = ctx;
        initMagicIndicator();

        // 默认选中首页
        onPageSelected(0);
    }

    /**
     * Non-null after construction, because the constructor's onPageSelected(0) creates the
     * dashboard fragment.
     */
    public DashBoardFragment getDashBoardFragment() {
        return boardFragment;
    }

    /**
     * 只要选中一个界面就会执行到该函数
     *
     * @param index 被选中的页面index
     */
    private void onPageSelected(int index) {
        // A repeated click on the current tab ends here, so no second transaction or broadcast is
        // made; after the track tab is chosen, selectedPage stays 1 and clicking it again does
        // nothing until another tab is picked.
        if (index == selectedPage) {
            return;
        }

        // From the dashboard to the track tab, this leaves lastSelectedPage 0 and selectedPage 1.
        lastSelectedPage = selectedPage;
        selectedPage = index;

        // Updates the navigator's selected title, which fires the onSelected and onDeselected
        // callbacks that recolour the text and swap the icons.
        mFragmentContainerHelper.handlePageSelected(index);

        switchPages(index);
    }

    /**
     * 显示上一次选中的页面
     */
    public void selectLastPage() {
        // Runs the normal selection path with the previous index; with last 0 and current 1, it
        // shows the dashboard again and swaps the two values.
        onPageSelected(lastSelectedPage);
    }

    /**
     * Puts the view below the status bar by setting its top margin to the status bar height and
     * keeping the other margins; the layout params must be MarginLayoutParams or the cast throws.
     */
    private void moveDown(View v) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        lp.setMargins(lp.leftMargin, StatusBarUtil.getStatusBarHeight(ctx), lp.rightMargin,
                lp.bottomMargin);

    }

    /**
     * 切换业务组件页面.三个tab的切换关键方法
     * 
     * @param index 目前选择的页index
     */
    private void switchPages(int index) {
        // One transaction per call; it is committed at the end even when the track case adds
        // nothing to it.
        FragmentManager fm = ctx.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (L.isDebug) {
            L.d("index=%d, boardFragment=%s, settingFragment=%s", index, boardFragment,
                    settingFragment);
        }

        switch (index) {
            case INDEX_DASHBOARD:
                // init dashboard page
                if (boardFragment == null) {
                    boardFragment = new DashBoardFragment();
                }
                // The status bar colour and margin are applied only when an already-added fragment
                // is shown again, because on the first add its view does not exist yet.
                if (boardFragment.isAdded()) {
                    transaction.show(boardFragment);
                    StatusBarUtil.setColor(ctx, ctx.getResources().getColor(R.color.koomii_primary), 0);
                    moveDown(boardFragment.getView());
                } else {
                    transaction.add(R.id.fragment_container, boardFragment);
                }

                if (settingFragment != null && settingFragment.isAdded()) {
                    transaction.hide(settingFragment);
                }

                // 回到首页需要发送广播
                sendEnterDashboardBroadcast();
                break;

            // The track tab is a separate activity started with request code 101; the fragments
            // stay as they were.
            case INDEX_TRACK:
                Intent intent = new Intent(ctx, MovementActivity.class);
                ctx.startActivityForResult(intent, 101);

                break;

            case INDEX_SETTING:
                // init Setting page
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                }

                if (settingFragment.isAdded()) {
                    transaction.show(settingFragment);
                    StatusBarUtil.setTransparentForImageViewInFragment(ctx, null);
                } else {
                    transaction.add(R.id.fragment_container, settingFragment);
                }

                if (boardFragment != null && boardFragment.isAdded()) {

                    if (L.isDebug)
                        L.w("boardFragment hided...");
                    transaction.hide(boardFragment);
                }
                break;

            default:
                break;
        }

        if (L.isDebug) {
            L.d("after boardFragment=%s, settingFragment=%s", boardFragment, settingFragment);
        }

        // Lets the switch go through even after the activity's state has been saved, accepting
        // that the change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void sendEnterDashboardBroadcast() {
        Intent intent = new Intent(BROADCAST_ENTER_DASHBOARD);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * 初始化MagicIndicator菜单按钮
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) ctx.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundResource(R.drawable.koomii_tab_bg);
        CommonNavigator commonNavigator = new CommonNavigator(ctx);
        // Adjust mode spreads the titles evenly across the bar's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setReselectWhenLayout(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return TAB_PAGES;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title wraps the inflated icon-and-label layout and starts deselected; the
                // listener below switches colour and icon when the navigator reports a selection
                // change.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null);
                final ImageView titleImg = (ImageView) customLayout.findViewById(R.id.title_img);
                final TextView titleTv = (TextView) customLayout.findViewById(R.id.tv_title);
                titleTv.setText(titles[index]);

                setDeselectedDrawable(titleImg, index);

                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleTv.setTextColor(ctx.getResources().getColor(R.color.koomii_primary));
                        setSelectedDrawable(titleImg, index);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleTv.setTextColor(Color.parseColor("#787878"));
                        setDeselectedDrawable(titleImg, index);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        if (L.isDebug) {
                            L.v("enter: index=%d, totalCount=%d, enterPercent=%f, letfToRight=%s", index,
                                    totalCount, enterPercent, leftToRight);
                        }
                    }
                });

                // Clicks go through onPageSelected, so the duplicate check and the page switch
                // always run.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPageSelected(index);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Null means no sliding indicator is drawn; selection shows only through text
                // colour and icon.
                return null;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Attaching lets handlePageSelected drive this indicator, which the first onPageSelected
        // call relies on.
        mFragmentContainerHelper.attachMagicIndicator(magicIndicator);

    }

    private void setSelectedDrawable(ImageView imageView, int index) {
        imageView.setImageResource(selectedDrawables[index]);
    }

    private void setDeselectedDrawable(ImageView imageView, int index) {
        imageView.setImageResource(deselectedDrawables[index]);
    }

}
