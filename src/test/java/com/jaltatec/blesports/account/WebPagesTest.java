/*
 * Clicks a link on a screen and expects the web view screen to open next. It checks that screen's
 * title and the URL the WebView last loaded, and that the same URL fetched directly returns a page
 * containing an h1 tag. The sign-in link and the about screen's agreement item must both land on
 * the privacy URL string.
 */
package com.jaltatec.blesports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.about.WebviewActivity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.login.LoginActivity;
import com.jaltatec.blesports.hband.setting.AboutActivity;
import com.jaltatec.library.utils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * The user agreement (sign-in) and the help and privacy pages (about) open in the web view,
 * from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * item is the view to click; title and url are string resource ids, compared with what the
     * opened page shows and loads.
     */
    static void opensPage(Host host, Activity from, int item, int title, int url) throws Exception {
        from.findViewById(item).performClick();
        Activity page = host.follow();
        assertTrue(page instanceof WebviewActivity);
        // The page's own title and web view ids are taken from com.jaltatec.blesports.R, not from
        // the hband one the other ids come from.
        assertEquals(from.getString(title), Ui.text(page, com.jaltatec.blesports.R.id.title));
        WebView web = (WebView) page.findViewById(com.jaltatec.blesports.R.id.webView);
        assertEquals(from.getString(url), shadowOf(web).getLastLoadedUrl());
        assertTrue(HttpUtil.get(from.getString(url)).body().string().contains("<h1>"));
    }

    @Test
    public void pagesOpenInTheWebView() throws Exception {
        Host host = new Host();
        opensPage(host, host.launch(LoginActivity.class), R.id.user_protocol, R.string.user_protocol, R.string.privacy_url);
        Activity about = host.launch(AboutActivity.class);
        opensPage(host, about, R.id.item_help, R.string.help, R.string.help_url);
        opensPage(host, about, R.id.item_protocol, R.string.user_protocol, R.string.privacy_url);
    }
}
