/*
 * Screen for binding the connected band's address with a server account. On opening, it asks
 * /wechat/isBonded whether the band's MAC is already bound; tapping bind posts the same MAC to
 * /wechat. Both requests run on a background task, and the result is applied on the UI thread,
 * where the button is disabled once bound. A disconnected band only triggers a toast; the request
 * is still attempted, and its failure is caught so the start value is kept.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.sync.SimpleSyncTemplate;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class WechatMovementActivity extends Activity {

    @BindView(R.id.bind)
    TextView bindTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashHandler.getInstance().init(this);

        setContentView(R.layout.hband_wechat_movement);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);

        initBindBtn();
    }

    private void initBindBtn() {

        // Only a warning; the request below still runs when the network is up.
        if (!BleSportsApplication.getInstance().isBleConnected()) {
            T.showShort(this, R.string.connect_pedometer_first);
        }

        // Without a network the check is skipped silently and the button stays enabled.
        if (!Network.isConnected(this)) {
            return;
        }
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {

                // Starts at 0, which is not the bonded code, so a caught failure leaves the button
                // unchanged.
                int httpResult = 0;
                try {
                    JSONObject data = new JSONObject();
                    // If getting the connected device or its address throws, the catch below keeps
                    // httpResult at its start value.
                    String mac = BlePedoOperation.getInstance().getConnectedDevice().getAddress();
                    data.put("mac", mac);
                    SimpleSyncTemplate request = new SimpleSyncTemplate("/wechat/isBonded", data);
                    httpResult = request.sync();

                } catch (Exception e) {
                    L.e(e);
                }

                return httpResult;
            }
        }).onSuccess(new Continuation<Integer, Void>() {
            @Override
            public Void then(Task<Integer> task) throws Exception {
                int httpResult = task.getResult();
                // Here 1 means already bound, while onBind treats 0 as success from /wechat; the
                // two endpoints use different codes.
                if (httpResult == 1) {
                    // 已绑定成功
                    bindTv.setText(R.string.bonded);
                    bindTv.setEnabled(false);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick(R.id.btn_back)
    public void onBack() {
        finish();
    }

    @OnClick(R.id.bind)
    public void onBind() {
        if (!BleSportsApplication.getInstance().isBleConnected()) {
            T.showShort(this, R.string.connect_pedometer_first);
        }

        // Unlike initBindBtn, this network check uses the toasting variant.
        if (!Network.isConnectedToast(this)) {
            return;
        }


        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {

                // Starts at -8, so a caught failure counts as not bound and shows the failure
                // toast.
                int httpResult = -8;
                try {
                    JSONObject data = new JSONObject();
                    String mac = BlePedoOperation.getInstance().getConnectedDevice().getAddress();
                    data.put("mac", mac);
                    SimpleSyncTemplate request = new SimpleSyncTemplate("/wechat", data);
                    httpResult = request.sync();

                } catch (Exception e) {
                    L.e(e);
                }

                return httpResult;
            }
        }).onSuccess(new Continuation<Integer, Void>() {
            @Override
            public Void then(Task<Integer> task) throws Exception {
                int httpResult = task.getResult();
                // Any value other than 0, including -8, shows wechat_bind_failed and leaves the
                // button enabled for a retry.
                if (httpResult == 0) {
                    // 已绑定成功
                    bindTv.setText(R.string.bonded);
                    bindTv.setEnabled(false);
                } else {
                    T.showShort(WechatMovementActivity.this, getString(R.string.wechat_bind_failed));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
