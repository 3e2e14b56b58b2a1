/*
 * Shows an about screen with the app name and version, a help entry and a user protocol entry.
 * Both entries open WebviewActivity with a title and a URL taken from string resources, and the
 * back button closes the screen.
 */
package com.jaltatec.blesports.hband.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.about.WebviewActivity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.SystemUtil;

public class AboutActivity extends Activity {

    @BindView(R.id.tv_app_version) TextView appVersionTv;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);

        setContentView(R.layout.hband_about);
        // Binding has to come after setContentView, because the bound views are looked up in the
        // layout inflated there. If initAppVersion ran before this, appVersionTv would still be
        // null.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);

        initAppVersion();
    }

    private void initAppVersion() {
        // Joins the name and the version with one space, so a name "HBand" and a version "1.2"
        // give "HBand 1.2".
        appVersionTv.setText(SystemUtil.getAppName(this) + " " + SystemUtil.getAppVersion(this));
    }

    @OnClick(R.id.item_help) public void onItemHelp() {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", getString(R.string.help));
        intent.putExtra("url", getString(R.string.help_url));
        startActivity(intent);
    }

    @OnClick(R.id.item_protocol) public void onItemProtocol() {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", getString(R.string.user_protocol));
        intent.putExtra("url", getString(R.string.privacy_url));
        startActivity(intent);
    }

    @OnClick(R.id.btn_back) public void onBack() {
        finish();
    }
}
