package info.dorritro.trendmake;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CardTest extends AppTest {

    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private void grant() {
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    private String cards() {
        StringBuilder cards = new StringBuilder();
        Cursor c = db().rawQuery("select card_name, card_img_path from tblKusumeAhpCard order by _id", null);
        while (c.moveToNext()) {
            cards.append(c.getString(0)).append('|').append(c.getString(1)).append(';');
        }
        c.close();
        return cards.toString();
    }

    private static String rowName(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.card_name)).getText().toString();
    }

    private static Bitmap shown(Activity activity) {
        return shown(activity, R.id.attached_img);
    }

    private static Bitmap shown(Activity activity, int view) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(view)).getDrawable()).getBitmap();
    }

    /** Enlarges the photo, leaves the screen and comes back: the enlarged photo must still be drawable. */
    private static void zoomLeaveAndReturn(ActivityController<? extends Activity> screen) {
        screen.get().findViewById(R.id.attached_img).performClick();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.enlarged_img).getVisibility());
        screen.pause().stop().restart().resume();
        assertFalse(shown(screen.get(), R.id.enlarged_img).isRecycled());
        screen.get().findViewById(R.id.enlarged_img).performClick();
    }

    /** Taps the photo button and answers the chooser with that picture. */
    private static void pickPhoto(Activity activity, Uri photo) {
        activity.findViewById(R.id.save_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void listShowsNewestFirstAndOpensTheDetailOncePermitted() {
        String alice = insertCard("Alice", null);
        String bob = insertCard("Bob", "");
        CardListActivity activity = Robolectric.buildActivity(CardListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals("Bob", rowName(list, 0));
        assertEquals("Alice", rowName(list, 1));

        list.performItemClick(null, 0, 0);
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        nextStarted(); // the system's permission dialog
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(activity.PERMISSON_REQUEST, PERMISSIONS, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.enable_permission_msg), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(activity.PERMISSON_REQUEST, PERMISSIONS, new int[]{granted, granted});
        assertEquals(bob, assertStarted(CardDetailActivity.class).getStringExtra("card_id"));

        grant();
        list.performItemClick(null, 1, 1);
        assertEquals(alice, assertStarted(CardDetailActivity.class).getStringExtra("card_id"));
    }

    @Test
    public void longPressDeletesAfterConfirmAndTheDeleteLinkShowsOnlyWithCards() {
        insertCard("Alice", "");
        insertCard("Bob", "");
        ActivityController<CardListActivity> screen = Robolectric.buildActivity(CardListActivity.class).setup();
        CardListActivity activity = screen.get();
        ListView list = (ListView) activity.findViewById(R.id.listview);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        assertEquals("Alice|;", cards());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        assertEquals("", cards());
        assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());

        // a card registered meanwhile: the list reloads on return and can be deleted again
        insertCard("Carol", "");
        screen.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void registrationNeedsAName() {
        CardRegisterActivity activity = Robolectric.buildActivity(CardRegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.card_name)).setText("   ");
        activity.findViewById(R.id.edit).performClick();
        assertEquals("お名前を入力してください。", ShadowToast.getTextOfLatestToast());
        assertEquals("", cards());
    }

    @Test
    public void registrationStoresTheNameAndPickedPhoto() throws Exception {
        grant();
        Uri photo = photo("pick.png", 600, 300);
        ActivityController<CardRegisterActivity> screen = Robolectric.buildActivity(CardRegisterActivity.class).setup();
        CardRegisterActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.card_name)).setText(" Carol ");
        pickPhoto(activity, photo);
        // fitted into card_default (300 x 190) at the smaller ratio, 0.5
        assertEquals(300, shown(activity).getWidth());
        assertEquals(150, shown(activity).getHeight());
        zoomLeaveAndReturn(screen);

        activity.findViewById(R.id.edit).performClick();
        confirm();
        assertEquals("Carol|" + photo + ";", cards());
        assertTrue(activity.isFinishing());
        assertStarted(CardListActivity.class);
    }

    @Test
    public void detailShowsTheCardZoomsAndOpensTheUpdate() throws Exception {
        String id = insertCard("Dan", photo("dan.png", 190, 380).toString());
        Intent intent = new Intent(app, CardDetailActivity.class).putExtra("card_id", id);
        // storage and camera not permitted: the detail closes
        assertTrue(Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get().isFinishing());

        grant();
        CardDetailActivity activity = Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("Dan", ((TextView) activity.findViewById(R.id.card_name)).getText().toString());
        assertEquals(95, shown(activity).getWidth());
        assertEquals(190, shown(activity).getHeight());

        activity.findViewById(R.id.attached_img).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enlarged_img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card).getVisibility());
        activity.findViewById(R.id.back).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.edit).performClick();
        assertEquals(id, assertStarted(CardUpdateActivity.class).getStringExtra("card_id"));

        // a card with no photo path at all still shows its name
        intent.putExtra("card_id", insertCard("Fay", null));
        activity = Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get();
        assertEquals("Fay", ((TextView) activity.findViewById(R.id.card_name)).getText().toString());
    }

    @Test
    public void updateChangesNameAndPhotoThenShowsTheDetail() throws Exception {
        grant();
        insertCard("Other", "");
        String id = insertCard("Eve", null);
        Uri photo = photo("eve.png", 400, 400);
        Intent intent = new Intent(app, CardUpdateActivity.class).putExtra("card_id", id);
        ActivityController<CardUpdateActivity> screen = Robolectric.buildActivity(CardUpdateActivity.class, intent).setup();
        CardUpdateActivity activity = screen.get();
        EditText name = (EditText) activity.findViewById(R.id.card_name);
        assertEquals("Eve", name.getText().toString());

        name.setText("Eve Smith");
        // a camera app writes the file it was given and hands back no data
        activity.findViewById(R.id.save_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri shot = Uri.parse(activity.getPreferences(0).getString("pictureUri", ""));
        Files.copy(new File(photo.getPath()).toPath(), new File(shot.getPath()).toPath());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(190, shown(activity).getWidth()); // 400 x 400 fitted at 190 / 400
        zoomLeaveAndReturn(screen);

        activity.findViewById(R.id.edit).performClick();
        confirm();
        assertEquals("Other|;Eve Smith|" + shot + ";", cards());
        assertEquals(id, assertStarted(CardDetailActivity.class).getStringExtra("card_id"));
    }

    @Test
    public void bulkDeleteRemovesOnlyTheCheckedCards() {
        insertCard("A", null);
        insertCard("B", "");
        insertCard("C", "");
        CardListDeleteActivity activity = Robolectric.buildActivity(CardListDeleteActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        View delete = activity.findViewById(R.id.delete);
        assertEquals(View.GONE, delete.getVisibility());

        for (int position : new int[]{0, 1, 2, 1}) { // C, B, A checked, then B unchecked
            list.performItemClick(list.getChildAt(position), position, position);
        }
        // C's row redrawn, as on a scroll, still shows it checked, and a tap unchecks it
        View redrawn = list.getAdapter().getView(0, null, list);
        assertTrue(((CheckBox) redrawn.findViewById(R.id.chk)).isChecked());
        list.performItemClick(redrawn, 0, 0);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();
        assertEquals("B|;C|;", cards());
        assertTrue(activity.isFinishing());
    }
}
