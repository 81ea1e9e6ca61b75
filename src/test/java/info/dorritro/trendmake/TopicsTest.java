package info.dorritro.trendmake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TopicsTest extends AppTest {

    @Test
    public void listShowsTheTopicsAndATapOpensThatOne() {
        insertTopic("Flu shots", "2026.11.01", "c");
        TopicsListActivity activity = Robolectric.buildActivity(TopicsListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);

        // the seed row of SQLiteDBHelper, then the inserted one
        assertEquals(2, list.getAdapter().getCount());
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(1);
        assertEquals("Flu shots", row.get("title"));
        assertEquals("2026.11.01", row.get("date"));
        assertEquals("2", badge(activity));

        list.performItemClick(null, 1, 1);
        assertEquals(1, assertStarted(TopicsDetailActivity.class).getIntExtra("position", -1));
    }

    @Test
    public void detailShowsTheTopicAtPositionAndMarksItRead() {
        insertTopic("Closed <Mon>", "2026.12.10", "line one\r\nline two");
        insertTopic("Other", "2026.12.11", "x");
        Intent intent = new Intent(app, TopicsDetailActivity.class).putExtra("position", 1);
        TopicsDetailActivity activity = Robolectric.buildActivity(TopicsDetailActivity.class, intent).setup().get();

        String html = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Closed &lt;Mon&gt;"));
        assertTrue(html.contains("line one<br />line two"));
        assertTrue(app.getSharedPreferences("read_info", 0).getBoolean("Closed <Mon>2026.12.10", false));
        assertEquals("2", badge(activity));

        activity.findViewById(R.id.display_back).performClick();
        assertStarted(TopicsListActivity.class);
    }

    @Test
    public void webScreenShowsTheUrlItIsGiven() {
        Intent intent = new Intent(app, HomePageActivity.class).putExtra("url", "http://www.clinic.example/");
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        assertEquals("http://www.clinic.example/", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
