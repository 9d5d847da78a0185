/*
 * Robolectric tests that build a small page and fragment page on the GeneralActivity and
 * GeneralFragment framework. They check the title bar, the loading, tool and no-data tips, the
 * login gate, and how the fragment holds up across a detach and attach and across an Activity
 * recreate. Each test starts with an empty token, builds the page through page() with the fragment
 * and auth flags as Intent extras, and lets the main looper settle before it asserts. The login
 * test runs under a custom application class that names the login screen.
 */
package com.dalvito.app.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvito.app.common.UserInfo;
import com.dalvito.app.plugin.controls.layout.TitleLayout.TitleMode;
import com.zennonix.user.R;
import com.zennonix.user.TestMyApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** A page and a fragment page of the framework, as a screen of this app would subclass them. */
@RunWith(RobolectricTestRunner.class)
public class GeneralActivityTest {

    /**
     * Page shows the test layout with a left-mode title; rendered records that onContentRender
     * ran.
     */
    public static class Page extends GeneralActivity {
        boolean rendered;
        @Override protected int getContentViewId() { return R.layout.test; }
        @Override protected void onInit() {}
        @Override protected void onTitleRender() {
            titleBar.setTitleMode(TitleMode.Left);
            titleBar.setTitleText("页面");
        }
        @Override protected void onContentRender() { rendered = true; }
        @Override protected void initFragments() {
            // A fragment is added only when the Intent's fragment flag is true, and the auth flag
            // travels on in its arguments, so page(true, true) gives a fragment behind the login
            // gate.
            if (getBooleanParameters("fragment")) {
                PageFragment f = new PageFragment();
                android.os.Bundle b = new android.os.Bundle();
                b.putBoolean("auth", getBooleanParameters("auth"));
                f.setArguments(b);
                fragments.add(f);
            }
        }
    }

    public static class PageFragment extends GeneralFragment {
        boolean rendered;
        @Override protected int getContentViewId() { return R.layout.test; }
        /**
         * Authentication is requested from the arguments in onInit, before rendering, so without a
         * token the fragment stays unrendered.
         */
        @Override protected void onInit() { setAuthentication(getBooleanArguments("auth")); }
        @Override protected void onTitleRender() { titleBar.setTitleText("片段"); }
        @Override protected void onContentRender() { rendered = true; }
    }

    /**
     * Empty target Activity; the login test only checks that the login button starts it.
     */
    public static class Login extends Activity {}

    public static class LoginApp extends TestMyApplication {
        /**
         * The login button in the gate resolves its target from this class name.
         */
        @Override public String getLoginClassName() { return Login.class.getName(); }
    }

    @Before
    public void noToken() {
        // The token is static state and one test sets it to t1, so it is cleared before every
        // test.
        UserInfo.setTokenId("");
    }

    /**
     * Three rounds of a 50 ms real sleep, so other threads can run, followed by 100 ms of
     * simulated main-looper time, 300 ms in all, let delayed posts run before assertions.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * setup() takes the Activity through creation to resumed with the flags as Intent extras.
     */
    static Page page(boolean fragment, boolean auth) throws InterruptedException {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Page.class)
                .putExtra("fragment", fragment).putExtra("auth", auth);
        Page page = Robolectric.buildActivity(Page.class, in).setup().get();
        settle();
        return page;
    }

    @Test
    public void pageShowsTitleLoadingTipAndToolTip() throws Exception {
        Page page = page(false, false);
        assertEquals("页面", page.getTitleBar().titleView.getText().toString());
        assertEquals(View.VISIBLE, page.getTitleBar().leftButton.getVisibility());
        ViewGroup tips = (ViewGroup) page.findViewById(R.id.page_tips_normal);
        // The normal tip container holds exactly one child, the loading tip, which
        // hiddenPageLoading sets to GONE without removing it.
        assertEquals(1, tips.getChildCount());
        assertEquals(View.VISIBLE, tips.getChildAt(0).getVisibility());
        assertTrue(page.rendered);
        page.hiddenPageLoading();
        assertEquals(View.GONE, tips.getChildAt(0).getVisibility());

        View toolTip = page.findViewById(R.id.page_tool_tip);
        page.showToolTip();
        assertEquals(View.VISIBLE, toolTip.getVisibility());
        page.hideToolTip();
        assertEquals(View.GONE, toolTip.getVisibility());
    }

    @Test
    public void fragmentShowsTitleLoadingTipToolTipAndNoData() throws Exception {
        PageFragment f = (PageFragment) page(true, false).fragments.get(0);
        assertTrue(f.rendered);
        assertEquals("片段", f.getTitleBar().titleView.getText().toString());
        ViewGroup tips = (ViewGroup) f.getView().findViewById(R.id.page_tips_normal);
        assertEquals(1, tips.getChildCount());
        f.showToolTip();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.page_tool_tip).getVisibility());
        // Showing no data adds a second child beside the loading tip rather than replacing it; its
        // first inner TextView reads 暂无数据.
        f.showPageNoData();
        assertEquals(2, tips.getChildCount());
        assertEquals("暂无数据", ((TextView) ((ViewGroup) tips.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    @Test
    @Config(application = LoginApp.class)
    public void loginGateShowsLoginPageWithoutTokenAndItsButtonOpensTheLoginClass() throws Exception {
        PageFragment f = (PageFragment) page(true, true).fragments.get(0);
        assertFalse(f.rendered);
        // The login button is found by name with getIdentifier inside the full-page tip container.
        View login = f.getView().findViewById(R.id.page_tips_full).findViewById(
                f.getResources().getIdentifier("btn_goto_login", "id", f.getActivity().getPackageName()));
        login.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());

        UserInfo.setTokenId("t1");
        // onResume is called by hand, as after a return from the login screen; with a token now
        // set, it hides the login tip and renders the page.
        f.onResume();
        assertEquals(View.GONE, f.pageTipLogin.getVisibility());
        assertTrue("logged in, the page renders", f.rendered);

        // With the token already set, a new page renders at once and never creates the login tip,
        // so pageTipLogin stays null.
        PageFragment in = (PageFragment) page(true, true).fragments.get(0);
        assertTrue(in.rendered);
        assertNull(in.pageTipLogin);
    }

    /** The fragment's view is destroyed and made again, as on a return from the back stack. */
    @Test
    public void aRemadeFragmentViewGetsItsTitleAndTipsAndKeepsOneReceiver() throws Exception {
        Page page = page(true, false);
        PageFragment f = (PageFragment) page.fragments.get(0);
        // Detach and then attach destroy and rebuild the fragment's view; settle after each lets
        // its commit run.
        page.getSupportFragmentManager().beginTransaction().detach(f).commit();
        settle();
        page.getSupportFragmentManager().beginTransaction().attach(f).commit();
        settle();
        // The title bar must be the one inside the new view, not the one from the destroyed view.
        assertSame(f.getView().findViewById(R.id.common_control_title), f.getTitleBar());
        assertEquals("片段", f.getTitleBar().titleView.getText().toString());
        assertEquals(1, ((ViewGroup) f.getView().findViewById(R.id.page_tips_normal)).getChildCount());
        // Counting registered UIReceiver instances checks that rebuilding the view did not
        // register a second receiver.
        int receivers = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.broadcastReceiver instanceof GeneralFragment.UIReceiver) receivers++;
        assertEquals(1, receivers);
    }

    @Test
    public void aRecreatedPageHoldsItsFirstFragmentOnce() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Page.class).putExtra("fragment", true);
        // recreate() destroys and rebuilds the Activity; the restored fragment must not be added
        // again beside a new one, so tab_content holds one child, the first fragment's view.
        Page page = Robolectric.buildActivity(Page.class, in).setup().recreate().get();
        settle();
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.tab_content)).getChildCount());
        assertSame(page.fragments.get(0).getView(), ((ViewGroup) page.findViewById(R.id.tab_content)).getChildAt(0));
    }
}
