package info.dorritro.trendmake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTopTest extends AppTest {

    private HomeTopActivity home() {
        return Robolectric.buildActivity(HomeTopActivity.class).setup().get();
    }

    private void click(HomeTopActivity home, int button) {
        home.findViewById(button).performClick();
    }

    private static void waitSlider() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    }

    @Test
    public void sliderHasItsPagesAndAdvancesByItselfOncePerInterval() {
        ActivityController<HomeTopActivity> controller = Robolectric.buildActivity(HomeTopActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        waitSlider();
        assertEquals(1, pager.getCurrentItem());
        waitSlider();
        waitSlider();
        assertEquals(0, pager.getCurrentItem());

        // away and back: onStop stops the slider, onRestart starts it once more
        controller.pause().stop();
        waitSlider();
        controller.restart().start().resume();
        pager = (ViewPager) controller.get().findViewById(R.id.pager);
        waitSlider();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void buttonsOpenTopicsCardsFacebookAndSite() {
        HomeTopActivity home = home();
        click(home, R.id.top_middle_btn_topics);
        assertStarted(TopicsListActivity.class);
        click(home, R.id.top_middle_btn_card);
        assertStarted(CardListActivity.class);
        click(home, R.id.top_middle_btn_facebook);
        assertEquals("https://m.facebook.com/example-page/", assertStarted(HomePageActivity.class).getStringExtra("url"));
        click(home, R.id.top_middle_btn_site);
        assertEquals("http://www.clinic.example/", assertStarted(HomePageActivity.class).getStringExtra("url"));
    }

    @Test
    public void telAndPrivacyOpenAfterConfirm() {
        HomeTopActivity home = home();
        click(home, R.id.top_middle_btn_tel);
        confirm();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + home.getString(R.string.tel_no), dial.getDataString());

        click(home, R.id.privacy_link);
        confirm();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://app.vendor.example/privacy/?team=3&id=" + home.getString(R.string.shop_id), view.getDataString());
    }

    @Test
    public void introduceByMail() {
        HomeTopActivity home = home();
        click(home, R.id.friend_bn_mail);
        confirm();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(home.getString(R.string.mail_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.introduction_str) + "\r\n" + home.getString(R.string.introduction_str_android)
                + home.getString(R.string.introduction_url) + "\r\n" + home.getString(R.string.introduction_str_ios)
                + home.getString(R.string.introduction_url_ios), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void introduceByAppsThatAreNotInstalledSaysSo() {
        HomeTopActivity home = home();
        for (int button : new int[]{R.id.friend_bn_line, R.id.friend_bn_facebook, R.id.friend_bn_twitter}) {
            ShadowToast.reset();
            click(home, button);
            assertEquals(home.getString(R.string.not_install_package), ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
    }

    @Test
    public void introduceByInstalledAppsSharesTheText() throws Exception {
        for (String name : new String[]{"jp.naver.line.android", "com.facebook.katana", "com.twitter.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ResolveInfo composer = new ResolveInfo();
        composer.activityInfo = new ActivityInfo();
        composer.activityInfo.name = "com.twitter.android.composer.ComposerActivity";
        composer.activityInfo.applicationInfo = app.getPackageManager().getApplicationInfo("com.twitter.android", 0);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), composer);
        HomeTopActivity home = home();

        click(home, R.id.friend_bn_line);
        confirm();
        Uri line = nextStarted().getData();
        assertEquals("line", line.getScheme());
        assertTrue(line.toString().contains(java.net.URLEncoder.encode(home.getString(R.string.introduction_url), "utf-8")));

        click(home, R.id.friend_bn_facebook);
        confirm();
        Intent facebook = nextStarted();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(home.getString(R.string.introduction_url), facebook.getStringExtra(Intent.EXTRA_TEXT));

        click(home, R.id.friend_bn_twitter);
        confirm();
        Intent twitter = nextStarted();
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals(composer.activityInfo.name, twitter.getComponent().getClassName());
    }
}
