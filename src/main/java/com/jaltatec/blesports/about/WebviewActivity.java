/*
 * Shows a web page under a title bar. onCreate installs the crash handler, inflates web_view and
 * binds titleTv and the back button with ButterKnife. init then reads the title and URL extras and
 * loads the URL with JavaScript enabled.
 */
package com.jaltatec.blesports.about;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.R;
import com.jaltatec.library.utils.CrashHandler;

public class WebviewActivity extends Activity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    @BindView(R.id.title)
    TextView titleTv;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);
        setContentView(R.layout.web_view);

        // Binding must follow setContentView because it looks the views up in the inflated layout,
        // and init must follow binding because it writes titleTv.
        ButterKnife.bind(this);

        init();
    }

    @OnClick(R.id.btn_back)
    public void onBack() {
        finish();
    }

    private void init() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleTv.setText(title);

        url = getIntent().getStringExtra(EXTRA_URL);

        initWebview();
    }

    private void initWebview () {
        WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl(this.url);
    }
}
