package info.dorritro.trendmake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

public class MainActivityTest extends AppTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static HttpServer server;

    /** The shop API stand-in on jm_api_domain's port, with data that the test writes. */
    @BeforeClass
    public static void startApi() throws Exception {
        File data = folder.newFile("api.tsv");
        Files.write(data.toPath(), String.join("\n",
                "coupon\t1\t*\tpost_id=11\tpost_title=Coupon A\tpost_content=c\tuse=once\tpost_image=\tpost_date=d\tstart=s\tend=e",
                "coupon\t2\t*\tpost_id=12\tpost_title=Other shop\tpost_content=c\tuse=u\tpost_image=\tpost_date=d\tstart=s\tend=e",
                "topics\t1\t*\tpost_id=21\tpost_title=年末 & 年始\tpost_content=c\tpost_image=\tpost_date=d\tstart=s\tend=e",
                "top_image\t1\t*\tpost_id=31\tpost_title=t\tpost_content=c\tpost_image={base}/files/top.png\tpost_date=d\tstart=s\tend=e",
                "top_image\t1\t*\tpost_id=32\tpost_title=not an image\tpost_content=c\tpost_image={base}/files/api.tsv\tpost_date=d\tstart=s\tend=e",
                "customer\t1\t*\tpost_id=41\tpost_title=Mine\tpost_content=c\tpost_image=\tpost_date=d\tstart=s\tend=e",
                "customer\t1\tsomeone-else\tpost_id=42\tpost_title=Not mine\tpost_content=c\tpost_image=\tpost_date=d\tstart=s\tend=e",
                "stamp_table\t1\t*\tstamp_no=2\trow=1\tcolumn=2\tget_flag=0\tuse_flag=0\tuse_display=",
                "stamp_table\t1\t*\tstamp_no=1\trow=1\tcolumn=1\tget_flag=1\tuse_flag=0\tuse_display=",
                "stamp_table\t1\t*\tstamp_no=99\trow=9\tcolumn=1\tget_flag=0\tuse_flag=0\tuse_display=",
                "stamp_points\t1\t*\tstamp_points=7").getBytes(StandardCharsets.UTF_8));
        Files.copy(new File("stubs/shopapi/top1.png").toPath(), new File(folder.getRoot(), "top.png").toPath());
        server = ShopApiServer.start(80, data);
    }

    @AfterClass
    public static void stopApi() {
        server.stop(0);
    }

    private MainActivity startAndSync() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 30000;
        while (shadowOf(app).peekNextStartedActivity() == null && shadowOf(activity).getLastRequestedPermission() == null) {
            assertTrue("sync did not end", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private String column(String sql) {
        List<String> values = new ArrayList<String>();
        Cursor c = db().rawQuery(sql, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return String.join(",", values);
    }

    @Test
    public void startUpSyncFillsTheDatabaseAndFilesThenOpensHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: top image 32 decodes to null
        startAndSync();
        assertStarted(HomeTopActivity.class);

        String token = GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.project_number));
        assertEquals(token, column("select device_token from tblKusumeAhpUser"));
        assertEquals("Coupon A/once", column("select post_title || '/' || post_use from tblKusumeAhp where type = 0"));
        assertEquals("年末 & 年始", column("select post_title from tblKusumeAhp where type = 1"));
        assertEquals("31,32", column("select post_id from tblKusumeAhp where type = 2"));
        assertEquals("Mine", column("select post_title from tblKusumeAhp where type = 5"));
        assertEquals("1:1:1,2:1:2", column("select stamp_no || ':' || table_row || ':' || table_column from tblKusumeAhpStampTable"));
        assertEquals("7", column("select stamp_point from tblKusumeAhpStampPoint"));
        byte[] image = Files.readAllBytes(new File(app.getFilesDir(), "31.png").toPath());
        assertEquals("PNG", new String(image, 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void permissionsAreAskedForAndHomeOpensEitherWay() throws Exception {
        MainActivity activity = startAndSync();
        nextStarted(); // the system's permission dialog
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(activity.PERMISSON_REQUEST, new String[2], new int[]{granted, granted});
        assertStarted(HomeTopActivity.class);
        assertEquals(0, activity.PERMISSON_FLAG);

        activity.onRequestPermissionsResult(activity.PERMISSON_REQUEST, new String[2], new int[]{granted, denied});
        assertEquals(app.getString(R.string.enable_permission_msg), ShadowToast.getTextOfLatestToast());
        assertStarted(HomeTopActivity.class);
        assertEquals(1, activity.PERMISSON_FLAG);

        // the loading image asks again; with both granted it goes straight home
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.loading).performClick();
        assertStarted(HomeTopActivity.class);
    }

    @Test
    public void withoutANetworkItSaysSoAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(app.getString(R.string.no_network_message) + "!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(app.getString(R.string.no_network_message) + "!!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
