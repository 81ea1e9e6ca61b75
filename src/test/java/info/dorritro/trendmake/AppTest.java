package info.dorritro.trendmake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the app's tests share: a fresh database each test, rows put in it, and the screens' dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    Application app;

    @Before
    public void freshDatabase() throws Exception {
        // getInstance keeps the first context in a static field, as in one app process; each test has a new app.
        Field instance = SQLiteDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    SQLiteDatabase db() {
        return SQLiteDBHelper.getInstance(app).getWritableDatabase();
    }

    void insertTopic(String title, String date, String content) {
        ContentValues values = new ContentValues();
        values.put("type", "1");
        values.put("post_id", "9");
        values.put("post_title", title);
        values.put("post_content", content);
        values.put("post_use", "");
        values.put("post_image", "");
        values.put("post_date", date);
        values.put("start", date);
        values.put("end", date);
        db().insert(SQLiteDBHelper.DB_TABLE, null, values);
    }

    String insertCard(String name, String path) {
        ContentValues values = new ContentValues();
        values.put("card_name", name);
        values.put("card_img_path", path);
        return String.valueOf(db().insert(SQLiteDBHelper.DB_TABLE_CARD, null, values));
    }

    /** A picture file of that size, as the file Uri that a gallery or camera hands back. */
    Uri photo(String name, int width, int height) throws IOException {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    void markRead(String title, String date) {
        app.getSharedPreferences("read_info", 0).edit().putBoolean(title + date, true).commit();
    }

    /** The unread badge of the screen's footer: its count, or "" while it is hidden. */
    static String badge(android.app.Activity activity) {
        TextView label = (TextView) activity.findViewById(R.id.footer_topics_new_cnt_label);
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    /** Presses OK on the dialog that the screen shows last. */
    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next screen started, which must be of that class. */
    Intent assertStarted(Class<?> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
