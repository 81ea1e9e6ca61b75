package info.dorritro.trendmake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

/** What every screen has: the footer with its unread badge, and the options menu. */
public class ScreensTest extends AppTest {

    /** Every screen but the start, with a card to show and a read and an unread topic besides the seed one. */
    private Intent[] screens() {
        insertTopic("Read", "d1", "c");
        insertTopic("Unread", "d2", "c");
        markRead("Read", "d1");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String card = insertCard("Card", "");
        return new Intent[]{
                new Intent(app, HomeTopActivity.class),
                new Intent(app, TopicsListActivity.class),
                new Intent(app, HomePageActivity.class).putExtra("url", "http://www.clinic.example/"),
                new Intent(app, CardListActivity.class),
                new Intent(app, CardRegisterActivity.class),
                new Intent(app, CardDetailActivity.class).putExtra("card_id", card),
                new Intent(app, CardUpdateActivity.class).putExtra("card_id", card),
                new Intent(app, CardListDeleteActivity.class),
                // last, as it marks "Unread" read
                new Intent(app, TopicsDetailActivity.class).putExtra("position", 2)};
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent screen) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
        return Robolectric.buildActivity(type, screen).setup().get();
    }

    @Test
    public void everyFooterCountsTheUnreadTopicsAndOpensTheScreens() throws Exception {
        for (Intent screen : screens()) {
            Activity activity = start(screen);
            String name = activity.getClass().getSimpleName();
            // the seed topic and "Unread"; the detail screen shows "Unread" and so marks it read
            assertEquals(name, activity instanceof TopicsDetailActivity ? "1" : "2", badge(activity));
            activity.findViewById(R.id.top_footer_btn_topics).performClick();
            assertStarted(TopicsListActivity.class);
            activity.findViewById(R.id.top_footer_btn_card).performClick();
            assertStarted(CardListActivity.class);
            activity.findViewById(R.id.top_footer_btn_site).performClick();
            assertStarted(HomePageActivity.class);
            if (!(activity instanceof HomeTopActivity)) {
                activity.findViewById(R.id.top_footer_btn_home).performClick();
                assertStarted(HomeTopActivity.class);
            }
        }
    }

    @Test
    public void everyOptionsMenuOpensItsScreensAndEndCloses() throws Exception {
        int[] items = {R.id.hometop_settings, R.id.topics_settings, R.id.card_settings, R.id.homepage_settings, R.id.end_settings};
        Class<?>[] opened = {HomeTopActivity.class, TopicsListActivity.class, CardListActivity.class, HomePageActivity.class};
        for (Intent screen : screens()) {
            Activity activity = start(screen);
            Menu menu = new PopupMenu(activity, null).getMenu();
            assertTrue(activity.onCreateOptionsMenu(menu));
            for (int i = 0; i < opened.length; i++) {
                activity.onOptionsItemSelected(menu.findItem(items[i]));
                assertStarted(opened[i]);
            }
            assertFalse(activity.isFinishing());
            activity.onOptionsItemSelected(menu.findItem(R.id.end_settings));
            assertTrue(activity.getClass().getSimpleName(), activity.isFinishing());
        }
    }
}
