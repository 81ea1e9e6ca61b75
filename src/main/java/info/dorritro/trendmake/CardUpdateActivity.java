/*
 * Lets the user edit one stored card's name and picture, then writes both back to the card table.
 * The card id comes in with the launching intent; getCardDetail loads the current name and picture
 * path, and onCreate seeds them into the form. The picture path is shared through the "Gallery"
 * preference key "photo_gallery". onCreate seeds that key, a camera or gallery result in
 * onActivityResult replaces it, the update dialog saves and removes it, and onDestroy removes it
 * again. setResizeBitmap fits the picture into the card frame, and setEnlargedBitmap fills the
 * article area when the picture is tapped. The footer also carries an unread-topics badge, counted
 * from the topics table against "read_info" preferences.
 */
package info.dorritro.trendmake;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardUpdateActivity extends Activity {

    /**
     * Small thumbnail inside the card frame; tapping it opens the enlarged view when a picture
     * path is stored.
     */
    ImageView topAttachedImg;
    /**
     * Titles of the type-1 topics in table order; filled by setArticleArray and read index by
     * index with topicsPostDateArray to build the read-state keys.
     */
    String[] topicsTitleArray;
    String[] topicsPostDateArray;
    ImageView enlargedImg;
    LinearLayout cardLayout;
    LinearLayout cardMidashi;
    LinearLayout articleLayout;
    private LinearLayout mainLayout;
    /**
     * True while the enlarged picture covers the card; the back handler and onRestart both check
     * it.
     */
    boolean imgZoomFlag = false;
    private InputMethodManager inputMethodManager;
    /**
     * Article-area size measured at the moment of the zoom tap, kept so onRestart can decode the
     * enlarged picture again at the same size.
     */
    int layout_width;
    int layout_height;
    /**
     * Pixel size of the card_default drawable, read in onCreate; setResizeBitmap scales every
     * picture to fit inside it.
     */
    int card_width;
    int card_height;
    /**
     * Equal to the local request code in CameraStartup, so onActivityResult accepts the chooser's
     * result through this constant.
     */
    private static final int REQUEST_GALLERY     = 0;    //ギャラリー
    /**
     * Row _id of the card being edited, taken from the "card_id" intent extra and used for both
     * the load and the update.
     */
    String card_id;
    /**
     * Picture path stored in the card row, or "" when that column is null; onRestart uses it to
     * refill an empty "photo_gallery" key.
     */
    String card_img_path;
    String name;

    /**
     * Builds the form from the card row and wires every button. The order matters: views are
     * looked up before any listener uses them, and the card frame size is read before
     * setResizeBitmap scales into it. getCardDetail must run before the "Gallery" key is seeded
     * from card_img_path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_form);

        // Refreshes the footer badge with the count of unread topics before the rest of the screen
        // is set up.
        TopicsInfoSetting();

        // ホーム画面ボタン押下制御
        final ImageButton Top_footer_btn_home     = (ImageButton)findViewById(R.id.top_footer_btn_home);
        // Each footer button only starts another screen and leaves this one on the back stack.
        Top_footer_btn_home.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(CardUpdateActivity.this, HomeTopActivity.class);
                // Home画面に遷移
                startActivity(intent);
            }
        });

        // お知らせ一覧ボタン押下制御
        final ImageButton Top_footer_btn_topics     = (ImageButton)findViewById(R.id.top_footer_btn_topics);
        Top_footer_btn_topics.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(CardUpdateActivity.this, TopicsListActivity.class);
                // お知らせ一覧画面に遷移
                startActivity(intent);
            }
        });

        // カード一覧ボタン押下制御
        final ImageButton Top_footer_btn_card     = (ImageButton)findViewById(R.id.top_footer_btn_card);
        Top_footer_btn_card.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v){
                Intent intent = new Intent(CardUpdateActivity.this, CardListActivity.class);
                // カード一覧画面に遷移
                startActivity(intent);
            }
        });

        // HPボタン押下制御
        final ImageButton Top_footer_btn_site     = (ImageButton)findViewById(R.id.top_footer_btn_site);
        Top_footer_btn_site.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The HP screen receives the page address in "url" and the string "0" in "active".
                Intent intent = new Intent(CardUpdateActivity.this, HomePageActivity.class);
                // HP画面に遷移
                intent.putExtra("url", "http://www.clinic-home.example/");
                intent.putExtra("active", "0");
                startActivity(intent);
            }
        });

        // Views are cached in fields because the listeners, onRestart and onTouchEvent all reach
        // them later.
        topAttachedImg = (ImageView)findViewById(R.id.attached_img);
        enlargedImg = (ImageView)findViewById(R.id.enlarged_img);
        cardLayout = (LinearLayout)findViewById(R.id.card);
        cardMidashi = (LinearLayout)findViewById(R.id.card_midashi);
        articleLayout = (LinearLayout)findViewById(R.id.article_layout);
        mainLayout = (LinearLayout)findViewById(R.id.main_layout);
        // InputMethodManagerの取得
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        // With inJustDecodeBounds set, only the drawable's width and height are read and no pixels
        // are allocated. Those dimensions become the frame that card pictures are fitted into.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.card_default, options);
        card_width = options.outWidth;
        card_height = options.outHeight;

        // メモの写真
        memoImgPathStr = "";

        Intent intent = getIntent();
        // This is the card row to load and to update; the same id is passed on to the detail
        // screen after saving.
        card_id = intent.getStringExtra("card_id");

        // Fills the name and card_img_path fields from the database. On any failure both fields
        // keep their previous values.
        getCardDetail(card_id);

        // Seeds the shared key with the picture already stored for this card. A save made without
        // choosing a new picture then writes back the same path.
        final SharedPreferences Gallerysp = getSharedPreferences("Gallery", MODE_PRIVATE);
        Gallerysp.edit().putString("photo_gallery", card_img_path).commit();
        // This local of the same name, read back from the key just written, shadows the field for
        // the rest of onCreate.
        String memoImgPathStr = Gallerysp.getString("photo_gallery", "");

        EditText subject_text = (EditText)findViewById(R.id.card_name);
        subject_text.setText(name);

        // A null result, from a path that could not be opened, falls back to the default card
        // drawable so the thumbnail is never left empty.
        img = setResizeBitmap(memoImgPathStr);
        if(img == null){
            img = BitmapFactory.decodeResource(getResources(), R.drawable.card_default);
        }
        topAttachedImg.setImageBitmap(img);

        // The path is read again from preferences on each tap, not from the field, so a picture
        // picked later through onActivityResult is the one that gets enlarged.
        topAttachedImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences Gallerysp = getSharedPreferences("Gallery", MODE_PRIVATE);
                String memoImgPathStr = Gallerysp.getString("photo_gallery", "");

                if (memoImgPathStr.equals("")) {
                	/* 処理なし */
                } else {
                    //幅、高さの取得
                    layout_width = articleLayout.getWidth();
                    // Measured at tap time, after layout has run, so the sizes are real;
                    // setEnlargedBitmap scales to the height.
                    layout_height = articleLayout.getHeight();

                    // If decoding fails, setEnlargedBitmap returns null and the card stays visible
                    // with no zoom state change.
                    enlarged_img = setEnlargedBitmap(memoImgPathStr, layout_width, layout_height);

                    if(enlarged_img != null){
                        enlargedImg.setImageBitmap(enlarged_img);
                        cardLayout.setVisibility(View.GONE);
                        cardMidashi.setVisibility(View.GONE);
                        // Darkens the article area behind the enlarged picture. The un-zoom
                        // handlers restore it with the same color at zero alpha.
                        articleLayout.setBackgroundColor(Color.parseColor("#333333"));
                        enlargedImg.setVisibility(View.VISIBLE);
                        imgZoomFlag = true;
                    }
                }
            }
        });

        // Tapping the enlarged picture undoes every change the zoom tap made and clears
        // imgZoomFlag.
        enlargedImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cardLayout.setVisibility(View.VISIBLE);
                cardMidashi.setVisibility(View.VISIBLE);
                articleLayout.setBackgroundColor(Color.parseColor("#00333333"));
                enlargedImg.setVisibility(View.GONE);
                imgZoomFlag = false;
            }
        });

        // 完了ボタン処理
        ImageView save  = (ImageView)findViewById(R.id.save_btn);
        // This button only starts the picture chooser. The name and path are saved by the separate
        // edit handler.
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 写真の登録
                // カメラの起動
                CameraStartup();
            }
        });

        // データの更新
        TextView edit = (TextView)findViewById(R.id.edit);
        // Validates the name, then asks for confirmation before writing the row. Nothing is stored
        // until the positive button is pressed.
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 入力必須チェック処理

                EditText name = (EditText)findViewById(R.id.card_name);
                // A name that is empty or only whitespace is rejected with a toast, and no dialog
                // is shown.
                if(name.getText().toString().trim().equals("")){
                	Toast.makeText(CardUpdateActivity.this,
                            "お名前を入力してください。"
                            , Toast.LENGTH_LONG).show();
                } else {
                    String title = getString(R.string.app_name);
                    String message = "入力した内容に変更しますか？";
                    String positive = getString(R.string.dialog_ok);
                    String negative = getString(R.string.dialog_ng);

                    AlertDialog.Builder alert = new AlertDialog.Builder(CardUpdateActivity.this);
                    alert.setTitle(title);
                    alert.setMessage(message);
                    alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            EditText name = (EditText)findViewById(R.id.card_name);
                            String card_name_str = name.getText().toString().trim();

                            //保存された画像パスの取得
                            SharedPreferences Gallerysp = getSharedPreferences("Gallery", MODE_PRIVATE);
                            String photo_gallery = Gallerysp.getString("photo_gallery", "");

                            // Opens a writable handle through the helper's getInstance. The
                            // picture path written is whatever "photo_gallery" holds at this
                            // moment: the card's original path, or the one most recently picked.
                            SQLiteDatabase db = SQLiteDBHelper.getInstance(CardUpdateActivity.this).getWritableDatabase();

                            String where = "_id=?";
                            String[] whereArgs = new String[]{card_id};
                            // update
                            ContentValues cv = new ContentValues();
                            cv.put("card_name", card_name_str);
                            cv.put("card_img_path", photo_gallery);
                            // The update matches exactly the one row whose _id is card_id. If no
                            // row matches, nothing changes and the flow still continues.
                            db.update("tblKusumeAhpCard", cv,where,whereArgs);
                            // 保持していたカードの写真のパスを破棄
                            Gallerysp.edit().remove("photo_gallery").commit();

                            // finish comes before the toast and the new activity so that this form
                            // drops off the back stack, and back from the detail screen does not
                            // return to it.
                            finish();
                            Toast.makeText(CardUpdateActivity.this,
                                    "変更しました"
                                    , Toast.LENGTH_LONG).show();

                            // Reopens the detail screen for the same card so it shows the saved
                            // name and picture.
                            Intent intent = new Intent(CardUpdateActivity.this,CardDetailActivity.class);
                            intent.putExtra("card_id", card_id);
                            startActivity(intent);
                        }
                    });
                    alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });

                    alert.create().show();
                }
            }
        });

        // 戻る
        TextView back = (TextView)findViewById(R.id.back);
        // Back first leaves zoom mode if it is on. Otherwise it asks before discarding unless both
        // the name and the stored picture path are empty.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(imgZoomFlag){
                    cardLayout.setVisibility(View.VISIBLE);
                    cardMidashi.setVisibility(View.VISIBLE);
                    articleLayout.setBackgroundColor(Color.parseColor("#00333333"));
                    enlargedImg.setVisibility(View.GONE);
                    imgZoomFlag = false;
                } else{
                    EditText name = (EditText)findViewById(R.id.card_name);
                    String card_name_str = name.getText().toString().trim();
                    //保存された画像パスの取得
                    SharedPreferences Gallerysp = getSharedPreferences("Gallery", MODE_PRIVATE);
                    String photo_gallery = Gallerysp.getString("photo_gallery", "");

                    // The key holds the card's stored path from onCreate onward, so the dialog is
                    // skipped only when the trimmed name is empty and no picture path is held.
                    if(card_name_str.equals("") && photo_gallery.equals("")){
                    //入力が何もない状態ではそのまま終了
                        finish();
                    } else {
                        String title = getString(R.string.app_name);
                        String message = "編集中の内容は破棄されます。\nよろしいですか？";
                        String positive = getString(R.string.dialog_ok);
                        String negative = getString(R.string.dialog_ng);

                        AlertDialog.Builder alert = new AlertDialog.Builder(CardUpdateActivity.this);
                        alert.setTitle(title);
                        alert.setMessage(message);
                        alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        });

                        alert.create().show();
                    }
                }
            }
        });
    }

    /* ------------------ オプションメニュー ------------------ */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu; returning true makes it show.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
        switch (item.getItemId()) {
            case R.id.hometop_settings:
                startActivity(new Intent(this, HomeTopActivity.class));
                break;
            case R.id.topics_settings:
                startActivity(new Intent(this, TopicsListActivity.class));
                break;
            case R.id.card_settings:
                startActivity(new Intent(this, CardListActivity.class));
                break;
            case R.id.homepage_settings:
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("url", "http://www.clinic-home.example/");
                intent.putExtra("active", "0");
                startActivity(intent);
                break;
            case R.id.end_settings:
                finish();
                break;
            default:
                break;
        }
        // Each case starts a screen or finishes this one, then the item is still handed to the
        // superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Coming back to this screen, onStop has recycled both bitmaps, so the thumbnail must be
     * decoded again. The topics badge is also recounted.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        TopicsInfoSetting();

        final SharedPreferences Gallerysp = getSharedPreferences("Gallery", MODE_PRIVATE);
        String memoImgPathStr = Gallerysp.getString("photo_gallery", "");
        // After onDestroy of another instance or an explicit removal, the key may be empty. It is
        // refilled with this card's stored path so the thumbnail and a later save still see the
        // original picture.
        if(memoImgPathStr.equals("")){
            memoImgPathStr = card_img_path;
            Gallerysp.edit().putString("photo_gallery", card_img_path).commit();
        }

        //再描画
        img = setResizeBitmap(memoImgPathStr);
        // 以前選択画像が無ければデフォルト画像を設定
        if(img == null){
            // Same default-drawable fallback as in onCreate when the path cannot be decoded.
            img = BitmapFactory.decodeResource(getResources(), R.drawable.card_default);
        }
        topAttachedImg.setImageBitmap(img);
        // onStop recycled the bitmap that the open zoom still shows: decode it again.
        if(imgZoomFlag){
            enlarged_img = setEnlargedBitmap(memoImgPathStr, layout_width, layout_height);
            enlargedImg.setImageBitmap(enlarged_img);
        }
    }

    /* -----------カメラ起動、ギャラリ起動関連 ------------ */

    // 権限用変数
    public final int PERMISSON_REQUEST = 20;
    // Bitmap
    private Bitmap img;
    /**
     * Current enlarged bitmap; setEnlargedBitmap recycles the old one before decoding a new one,
     * and onStop recycles it too.
     */
    private Bitmap enlarged_img;

    /**
     * Handles the answer to the storage-and-camera request from CameraStartup. The chooser is
     * relaunched only on grant; otherwise a toast asks the user to enable the permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult) {
        switch (requestCode) {
            case PERMISSON_REQUEST:
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the first two
                // results is 0 only when both were granted.
                if((grantResult.length >0) && (grantResult[0] + grantResult[1] == PackageManager.PERMISSION_GRANTED)) {
                    // カメラ起動
                    CameraStartup();
                } else {
                    Toast.makeText(CardUpdateActivity.this, getString(R.string.enable_permission_msg), Toast.LENGTH_LONG).show();
                }

            default:
                break;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Releases both decoded bitmaps' pixel memory while the screen is hidden; onRestart decodes
     * them again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // リソース系
        if(img != null) {
            img.recycle();
            img = null;
        }
        if(enlarged_img != null) {
            enlarged_img.recycle();
            enlarged_img = null;
        }
    }

    /**
     * Clears the shared picture key so the next time this screen opens it starts from the database
     * value.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        SharedPreferences Gallerysp = getSharedPreferences("Gallery", MODE_PRIVATE);
        Gallerysp.edit().remove("photo_gallery").commit();
    }


    // 撮影画像保存先パス
    String imgPath;

    /**
     * Starts a chooser offering the gallery plus every camera app. Each camera is told to write
     * its shot to a timestamped file under the app's folder on external storage. If either
     * permission is missing, it only requests them, and onRequestPermissionsResult calls back here
     * on grant.
     */
    private void CameraStartup() {
        // リクエストコード
        final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;

        // 権限チェック
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            // Both permissions go in one request under PERMISSON_REQUEST; the order matches the
            // two results checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},PERMISSON_REQUEST);
        } else {
            // SDカードディレクトリ
            String savePath = Environment.getExternalStorageDirectory().getPath()+"/"+this.getString(R.string.saving_photo_folder_name);

            // A failed mkdir is only logged; the intent is still built with a path inside that
            // folder.
            File MakeDir = new File(savePath);
            if(!MakeDir.exists()) {
                if(!MakeDir.mkdir()) {
                    Log.e("Debug" , "Make Dir Error");
                }
            }

            // 日時での一意なファイル名を作成
            Calendar cal = Calendar.getInstance();
            // The file name carries the date and time to the second, for example
            // 20XX0102_030405.jpg.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String fileName = sdf.format(cal.getTime())+".jpg";

            // ファイルパスを生成
            imgPath = savePath+"/"+fileName;

            // カメラアプリを起動するインテントの生成
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // 保存先ファイルオブジェクトを作成
            File saveFile = new File(savePath,fileName);
            // 保存先ファイルのパスのUriを取得
            Uri saveUri = Uri.fromFile(saveFile);

            // 保存先指定のインテントを追加
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,saveUri);

            // カメラアプリを起動するインテント（複数）の生成
            List<ResolveInfo> cameraIntents= getPackageManager().queryIntentActivities(intentCamera, 0);
            // One explicit intent per resolved camera activity, each carrying EXTRA_OUTPUT. If no
            // camera app resolves, the array is empty and only the gallery is offered.
            Intent[] initialIntents = new Intent[cameraIntents.size()];

            // Each copy targets one package and activity by ComponentName, so the chooser lists
            // that camera by itself next to the gallery.
            for (int i = 0; i < cameraIntents.size(); i++) {
                ResolveInfo info = cameraIntents.get(i);
                String packageName = info.activityInfo.packageName;
                // カメラアプリを起動するインテントの生成
                Intent intentCameraApp = new Intent();
                intentCameraApp.setComponent(new ComponentName(packageName,info.activityInfo.name));
                intentCameraApp.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // 保存先指定のインテントをカメラアプリを起動するインテントに追加
                intentCameraApp.putExtra(MediaStore.EXTRA_OUTPUT,saveUri);
                initialIntents[i] = new Intent(intentCameraApp);
            }

            // ACTION_PICK on the external images collection is the chooser's main target; the
            // camera intents are added as initial intents.
            Intent intentGallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // ギャラリーから画像を取得
            intentGallery.setType("image/*");

            // ギャラリーを選択させるIntent
            Intent intent = Intent.createChooser(intentGallery,"画像の選択");
            // カメラアプリを起動するインテント（複数）をギャラリーを選択させるIntentに追加
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);

            // The output Uri is kept in this activity's own preferences because a camera result
            // may come back with no data. onActivityResult then reads "pictureUri" to find the
            // shot.
            photopref=getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor=photopref.edit();
            editor.putString("pictureUri",saveUri.toString());
            editor.commit();

            // The request code 0 equals REQUEST_GALLERY, which is the only code onActivityResult
            // handles.
            startActivityForResult(intent,CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }


    //お知らせ情報の配列化
    private void setArticleArray(int type) {
        // Loads every topic of the given type in ascending _id order, but keeps only titles and
        // post dates, in topicsTitleArray and topicsPostDateArray. Any exception is swallowed, and
        // the two fields then keep their previous values. The columns are read by position in
        // SQLiteDBHelper.COLUMN_LIST, from index 2 to 9.
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            // データ取得
            db = new SQLiteDBHelper(this)
                    .getReadableDatabase();

            List<String> post_id_list = new ArrayList<String>();
            List<String> title_list = new ArrayList<String>();
            List<String> content_list = new ArrayList<String>();
            List<String> use_list = new ArrayList<String>();
            List<String> image_list = new ArrayList<String>();
            List<String> post_date_list = new ArrayList<String>();
            List<String> start_list = new ArrayList<String>();
            List<String> end_list = new ArrayList<String>();
            String[] parameters = new String[]{String.valueOf(type)};
            // select
            c = db.query("tblKusumeAhp", SQLiteDBHelper.COLUMN_LIST, "type=?", parameters, null, null, "_id Asc");
            // Each row adds one entry to each list, so all lists stay the same length and share
            // indexes.
            while (c.moveToNext()) {
                post_id_list.add(new String(c.getString(2)));
                title_list.add(new String(c.getString(3)));
                content_list.add(new String(c.getString(4)));
                use_list.add(new String(c.getString(5)));
                image_list.add(new String(c.getString(6)));
                post_date_list.add(new String(c.getString(7)));
                start_list.add(new String(c.getString(8)));
                end_list.add(new String(c.getString(9)));
            }

            String[] title_array = title_list.toArray(new String[]{});
            String[] content_array = content_list.toArray(new String[]{});
            String[] use_array = use_list.toArray(new String[]{});
            String[] image_array = image_list.toArray(new String[]{});
            String[] end_array = end_list.toArray(new String[]{});
            String[] post_date_array = post_date_list.toArray(new String[]{});
            String[] start_array = start_list.toArray(new String[]{});
            String[] post_id_array = post_id_list.toArray(new String[] {});

            // Only these two arrays leave the method; TopicsInfoSetting pairs them by index.
            topicsTitleArray = title_array;
            topicsPostDateArray = post_date_array;


        } catch (Exception e) {
        } finally {
            // Cursor and database are closed on both the normal and the exception path.
            if (c != null) {
                c.close();
            }
            if(db != null){
                db.close();
            }
        }
    }

    // お知らせ情報配列設定処理
    private void TopicsInfoSetting(){
        // Counts type-1 topics that are not marked read and shows or hides the footer badge with
        // that number.
        setArticleArray(1);
        Integer arraySize = 0;
        if(topicsTitleArray != null){
            arraySize = topicsTitleArray.length;
        }

        // A topic counts as read when "read_info" holds true under its title concatenated with its
        // post date.
        SharedPreferences sharedPreferences = getSharedPreferences("read_info", MODE_PRIVATE);

        ImageView footer_topics_newicon = (ImageView)findViewById(R.id.footer_topics_newicon);
        TextView footer_topics_new_cnt_label = (TextView)findViewById(R.id.footer_topics_new_cnt_label);

        // 未読件数を数える
        Integer cnt = 0;
        // If setArticleArray has never filled the arrays, arraySize stays 0 and the badge is
        // hidden.
        for (int i = 0; i < arraySize; i++) {
            // Example: three topics, one of them stored as true, gives cnt 2, and the label shows
            // "2".
            if (!sharedPreferences.getBoolean(topicsTitleArray[i] + topicsPostDateArray[i], false)) {
                cnt++;
            }
        }

        if (cnt > 0){
            // 未読あり
            footer_topics_newicon.setVisibility(View.VISIBLE);
            footer_topics_new_cnt_label.setVisibility(View.VISIBLE);
            footer_topics_new_cnt_label.setText(String.valueOf(cnt));
        } else {
            // 全て既読
            footer_topics_newicon.setVisibility(View.GONE);
            footer_topics_new_cnt_label.setVisibility(View.GONE);
        }
    }

    /* 電話　ダイアログ */
    private void telDialog() {
        // Shows the phone number with a prompt. Yes opens the dialer prefilled with
        // R.string.tel_no; it does not place the call.
        String title = getString(R.string.app_name);
        String message = getString(R.string.tel_no_str) +"\n"+getString(R.string.dialog_message_tell);
        String positive = getString(R.string.dialog_ok);
        String negative = getString(R.string.dialog_ng);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        // 肯定系ボタンの設定（はい）
        alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 電話のアプリを起動する
                Uri uri = Uri.parse("tel:" + getString(R.string.tel_no));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
        // メイン画面に戻る
        alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        alert.create().show();
    }

    /* 地図アプリを起動　ダイアログ */
    private void accessDialog() {
        // Asks before opening a map for R.string.address. It opens a geo query when the maps
        // package is installed; otherwise it opens that package's store page.
        String title = getString(R.string.app_name);
        String message = getString(R.string.dialog_message_map);
        String positive = getString(R.string.dialog_ok);
        String negative = getString(R.string.dialog_ng);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        // 肯定系ボタンの設定（はい）
        alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String address = getString(R.string.address);
                    // Used only as a presence test: getApplicationInfo throws
                    // NameNotFoundException when the package is not installed, which moves control
                    // to the catch.
                    getPackageManager().getApplicationInfo(
                            "com.google.android.apps.maps", PackageManager.GET_META_DATA);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("geo:0,0?q=" + address));
                    startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    //当设备上没有Google_Map时
                    try {
                        // The market: scheme is tried first; if no activity handles it, the https
                        // store page is opened instead.
                        String map_place = "com.google.android.apps.maps";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + map_place)));
                    } catch (ActivityNotFoundException anfe) {
                        //当设备上也没有Google Play服务时
                        String map_place = "com.google.android.apps.maps";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id="
                                        + map_place)));
                    }
                }
            }
        });
        // メイン画面に戻る
        alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        alert.create().show();
    }

    /* WEBアプリを開く　ダイアログ */
    private void openWeb(final String url) {
        // Confirms before handing url to any app that handles ACTION_VIEW for it.
        String title = getString(R.string.app_name);
        String message = getString(R.string.dialog_message_web);
        String positive = getString(R.string.dialog_ok);
        String negative = getString(R.string.dialog_ng);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        // 肯定系ボタンの設定（はい）
        alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // メイン画面に戻る
        alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        alert.create().show();
    }

    /**
     * Picture reference from the most recent camera or gallery result, as a Uri string;
     * onActivityResult sets it before decoding.
     */
    private 	   String 	 memoImgPathStr;
    /**
     * This activity's own preferences, holding "pictureUri" between CameraStartup and
     * onActivityResult.
     */
    private SharedPreferences photopref;

    /**
     * Camera Activity終了後の呼び出し
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results return at once, leaving the thumbnail and the shared key
        // unchanged.
        if(requestCode == REQUEST_GALLERY) {
            if (resultCode != RESULT_OK) {
                return;
            } else {
                try{
                    photopref=getPreferences(MODE_PRIVATE);
                    String imgFilePath = "";
                    // A gallery pick returns its image Uri in data.getData(). A camera result may
                    // return null data or data without a Uri, and then the saved "pictureUri"
                    // names the file the camera wrote.
                    if(data != null ){
                        //カメラから画像を取得
                        if (data.getData() == null) {
                            // memoImgPathStr keeps the full Uri string for decoding, while
                            // imgFilePath keeps only its path part for the media scan.
                            memoImgPathStr =  Uri.parse(photopref.getString("pictureUri","")).toString();
                            imgFilePath =  Uri.parse(photopref.getString("pictureUri","")).getPath();
                        }
                        //ギャラリーから選択された画像を取得
                        else {
                            memoImgPathStr =  data.getData().toString();
                            imgFilePath =  data.getData().getPath();
                        }
                    } else {
                        //カメラから画像を取得
                        memoImgPathStr =  Uri.parse(photopref.getString("pictureUri","")).toString();
                        imgFilePath =  Uri.parse(photopref.getString("pictureUri","")).getPath();
                    }

                    ImageView attached_img  = (ImageView)findViewById(R.id.attached_img);

                    // setResizeBitmap recycles the previous thumbnail bitmap before decoding the
                    // new one.
                    img = setResizeBitmap(memoImgPathStr);

                    attached_img.setImageBitmap(img);

                    // Publishing the new reference under "photo_gallery" is what the edit handler
                    // saves and what the zoom tap enlarges.
                    SharedPreferences Gallerysp = getSharedPreferences("Gallery", MODE_PRIVATE);
                    Gallerysp.edit().putString("photo_gallery", memoImgPathStr).commit();
                    /** ギャラリーに反映する **/
                    MediaScannerConnection.scanFile(this,new String[] {imgFilePath}, new String[] {"image/*"},null);
                } catch(Exception e){                 }
            }

        }
    }


    /** 画像ファイルを読み込みImageViewに適用するBitmapをセットする */
    public Bitmap setResizeBitmap(String str){

        //画像の向き
        int imgOrientation = 0;
        // A string with no scheme makes rotationForImage throw because getScheme returns null. The
        // catch keeps orientation 0 in that case.
        try {
            imgOrientation = rotationForImage(CardUpdateActivity.this, Uri.parse(str));
        } catch (Exception e) {
        }
        //画像の回転
        Matrix matrix = new Matrix();
        // Rotation goes into the matrix first; the scale is appended later, so createBitmap
        // rotates and then scales.
        matrix.postRotate(imgOrientation);

        //Bitmap画像のサイズを求める
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // First pass reads only the dimensions. openFileInput treats str as a file name in the
        // app's private storage; if that open throws, the string is opened as a Uri through the
        // ContentResolver instead.
        opt.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = openFileInput(str);
            BitmapFactory.decodeStream(in, null, opt);
            try {
                in.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            try {
                in = getContentResolver().openInputStream(Uri.parse(str));
                BitmapFactory.decodeStream(in, null, opt);
                try {
                    in.close();
                } catch (IOException ex) {
                }
            } catch (FileNotFoundException ex) {
            }
        }
        //画像の幅、高さの取得
        int imgWidth  = opt.outWidth;
        // If neither open succeeded, these stay at -1 from the bounds decode.
        int imgHeight = opt.outHeight;
        // RGB_565 uses two bytes per pixel instead of four, halving the decoded bitmap's memory.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        // The screen size sets the sampling target; older releases only offer getWidth and
        // getHeight on Display.
        Display disp = getWindowManager().getDefaultDisplay();
        int reqWidth, reqHeight;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            reqWidth = disp.getWidth();
            reqHeight = disp.getHeight();
        } else {
            Point size=new Point();
            disp.getSize(size);
            reqWidth = size.x;
            reqHeight = size.y;
        }
        // Second pass decodes pixels, so the same options object must have inJustDecodeBounds
        // cleared.
        opt.inJustDecodeBounds = false;
        // Decoded at the largest power-of-two fraction that is no smaller than the screen; the
        // scale below starts from the size so decoded.
        opt.inSampleSize = Integer.highestOneBit(Math.max(1, Math.min(imgWidth / reqWidth, imgHeight / reqHeight)));
        // Example: a 4320x7680 image on a 1080x1920 screen gives quotients 4 and 4, so sample size
        // 4 and a 1080x1920 decode. At 3240x5760 the quotient is 3, rounded down to 2. Smaller
        // images give 0, raised to 1.
        imgWidth /= opt.inSampleSize;
        imgHeight /= opt.inSampleSize;

        // The previous thumbnail is recycled before decoding, so the field never keeps two large
        // bitmaps alive at once.
        if(img != null) {
            img.recycle();
            img = null;
        }

        try {
            in = openFileInput(str);
            img = BitmapFactory.decodeStream(in, null, opt);
            try {
                in.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            try {
                in = getContentResolver().openInputStream(Uri.parse(str));
                img = BitmapFactory.decodeStream(in, null, opt);
                try {
                    in.close();
                } catch (IOException ex) {
                }
            } catch (FileNotFoundException ex) {
                // Only when both opens fail does the method return null; callers then show the
                // default drawable.
                return null;
            }
        }
        float scaleWidth;
        float scaleHeight;
        // Example: a 600x400 card frame and a 1000x500 decode give 0.6 and 0.8. The smaller value,
        // 0.6, yields 600x300, which fits both sides.
        scaleWidth = (float)card_width / (float)imgWidth;
        scaleHeight = (float)card_height / (float)imgHeight;

        // For quarter turns the picture is upright with its sides swapped, so the frame width is
        // compared with the decoded height, and the frame height with the decoded width.
        if(imgOrientation == 90 ||imgOrientation == 270) {
            scaleHeight = (float)card_height / (float)imgWidth;
            scaleWidth = (float)card_width / (float)imgHeight;
        }
        //小さい方の倍率を採用
        if(scaleWidth < scaleHeight) {
            // After this step scaleHeight holds the smaller ratio, and it is used for both axes to
            // keep the aspect ratio.
            scaleHeight = scaleWidth;
        }

        // A uniform scale makes its order relative to the rotation irrelevant for the final size.
        matrix.postScale(scaleHeight, scaleHeight);
        try{
            // If createBitmap throws, img keeps the unrotated, unscaled decode.
            img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        } catch(Exception e){}
        return img;
    }



    /**
     * imgUriから画像の回転角(rotation)を取得する
     */
    public static int rotationForImage(Context context, Uri uri) {
        // Returns the turn in degrees that the stored picture needs. Content Uris read the media
        // ORIENTATION column; file Uris read the EXIF orientation tag; every other case returns 0.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };

            // The query projects only the orientation column, so getInt(0) below reads that value
            // from the first row.
            Cursor cur = context.getContentResolver().query(
                    uri,
                    projection, // Which columns to return
                    null,       // WHERE clause; which rows to return (all rows)
                    null,       // WHERE clause selection arguments (none)
                    null);      // Order-by clause

            try {
                // An empty result skips the return and falls through to 0; the finally closes the
                // cursor either way.
                if (cur.moveToFirst()) {
                    return cur.getInt(0);
                }
            } finally {
                cur.close();
            }
        } else {
            if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                try {
                    // ExifInterface needs a file path, so the path part of the file Uri is passed;
                    // an unreadable file is logged and gives 0.
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    int rotation = exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                    return rotation;
                } catch (IOException e) {
                    Log.e("exif", "Error checking exif", e);
                }
            }
        }
        // Other schemes, and content rows with no match, end here as "no rotation".
        return 0;
    }

    /**
     * Maps only the three pure rotation tags to degrees; every other value, including the flipped
     * variants, gives 0.
     */
    private static int exifOrientationToDegrees ( int exifOrientation ) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Android標準のDBに登録
     **/
    private void registAndroidDB(String imgPathStr) {
        // Inserts a row into the external images table with the JPEG MIME type and the given path
        // in the DATA column.
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = getContentResolver();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, imgPathStr);
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** 画像ファイルを読み込みImageViewに適用するBitmapをセットする */
    public Bitmap setEnlargedBitmap(String str,int layout_width,int layout_height){

        // Decodes the picture for the zoom view so that its longer side spans layout_height.
        // Landscape pictures are turned a further 90 degrees to stand upright in the tall area.
        // Sampling, the two decode passes and the file-then-Uri fallback work as in
        // setResizeBitmap.
        int imgOrientation = 0;
        try {
            imgOrientation = rotationForImage(CardUpdateActivity.this, Uri.parse(str));
        } catch (Exception e) {
        }
        //画像の回転
        Matrix matrix = new Matrix();
        matrix.postRotate(imgOrientation);
        //Bitmap画像のサイズを求める
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The same dimensions-only pass as in setResizeBitmap, with the same two ways of opening
        // str.
        opt.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = openFileInput(str);
            BitmapFactory.decodeStream(in, null, opt);
            try {
                in.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            try {
                in = getContentResolver().openInputStream(Uri.parse(str));
                BitmapFactory.decodeStream(in, null, opt);
                try {
                    in.close();
                } catch (IOException ex) {
                }
            } catch (FileNotFoundException ex) {
            }
        }
        //画像の幅、高さの取得
        int imgWidth  = opt.outWidth;
        int imgHeight = opt.outHeight;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        Display disp = getWindowManager().getDefaultDisplay();
        int reqWidth, reqHeight;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            reqWidth = disp.getWidth();
            reqHeight = disp.getHeight();
        } else {
            Point size=new Point();
            disp.getSize(size);
            reqWidth = size.x;
            reqHeight = size.y;
        }
        // layout_width is not used below; only the height sets the scale.
        opt.inJustDecodeBounds = false;
        // As in setResizeBitmap; upright, a picture turned by 90 or 270 degrees has its sides swapped.
        opt.inSampleSize = Integer.highestOneBit(Math.max(1, Math.min(imgWidth / reqWidth, imgHeight / reqHeight)));
        imgWidth /= opt.inSampleSize;
        imgHeight /= opt.inSampleSize;
        // Example: a 1600x1200 decode with EXIF 90 is treated as 1200x1600 upright, which is
        // portrait.
        if(imgOrientation == 90 || imgOrientation == 270) {
            int side = imgWidth;
            imgWidth = imgHeight;
            imgHeight = side;
        }

        // The old enlarged bitmap is freed first, which is also why onRestart must decode it again
        // after onStop.
        if(enlarged_img != null) {
            enlarged_img.recycle();
            enlarged_img = null;
        }

        try {
            in = openFileInput(str);
            enlarged_img = BitmapFactory.decodeStream(in, null, opt);
            try {
                in.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            try {
                in = getContentResolver().openInputStream(Uri.parse(str));
                enlarged_img = BitmapFactory.decodeStream(in, null, opt);
                try {
                    in.close();
                } catch (IOException ex) {
                }
            } catch (FileNotFoundException ex) {
                return null;
            }
        }

        //画像の幅、高さのスケール
        if(imgWidth < imgHeight) {
            // Portrait: the height fills the area. Example: layout height 1500 and an upright
            // 1200x1600 give scale 0.9375, producing 1125x1500.
            float scale = (float)layout_height / (float)imgHeight;
            matrix.postScale(scale, scale);
        } else {
            // Landscape, or a square: the width is scaled to the area height and then turned 90
            // degrees. Example: 1600x1200 at layout height 1500 becomes 1125 wide and 1500 tall.
            float scale = (float)layout_height / (float)imgWidth;
            matrix.postScale(scale, scale);
            matrix.postRotate(90);
        }

        try{
            // On failure the unscaled decode is shown as it is.
            enlarged_img = Bitmap.createBitmap(enlarged_img, 0, 0, enlarged_img.getWidth(), enlarged_img.getHeight(), matrix, true);
        } catch(Exception e){}
        return enlarged_img;
    }

    /** 画面タッチでソフトキーボードを閉じる
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the soft keyboard and moves focus off the
        // text field.
        inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        mainLayout.requestFocus();
        // Returning false reports the touch as not consumed.
        return false;
    }

    /* ------------------ その他 ------------------ */

    // SQLカード情報取得
    private void getCardDetail(String card_id){
        // Reads the card row by _id into the name and card_img_path fields. Any exception is
        // swallowed, and the fields are left as they were.
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            // データ取得
            db = new SQLiteDBHelper(this)
                    .getReadableDatabase();


            int i = 0;

            String  _id               = "";
            String  card_name         = "";
            String  card_img_path     = "";

            // card_id comes straight from the intent extra. If it is absent, the selection matches
            // no row, and the fields receive the empty defaults.
            String[] parameters = new String[]{card_id};

            // select
            c = db.query("tblKusumeAhpCard", SQLiteDBHelper.COLUMN_LIST_CARD, "_id=?", parameters, null, null, "_id Desc");
            // _id matches at most the rows with that id, and each pass overwrites the locals, so
            // the last row read wins. The columns are read in the order of
            // SQLiteDBHelper.COLUMN_LIST_CARD.
            while (c.moveToNext()) {
                i = 0;
                _id               = new String(c.getString(i++));
                card_name         = new String(c.getString(i++));
                // A null picture column becomes "", the value the rest of the screen treats as "no
                // picture".
                card_img_path     = c.isNull(i) ? "" : new String(c.getString(i));

            }

            //取得
            this.name = card_name;
            // The local card_img_path shadows the field, so this.card_img_path is required here.
            this.card_img_path = card_img_path;
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
            if(db != null){
                db.close();
            }
        }
    }

    // データ入力ありの場合に破棄するか確認してから戻るメソッド
    private void inputDataClearDialog(final Intent intent) {
        // Navigates to intent, asking first whether to discard edits when a name or a picture path
        // is present. It uses the same emptiness test as the back button.
        EditText name = (EditText)findViewById(R.id.card_name);
        String card_name_str = name.getText().toString().trim();
        //保存された画像パスの取得
        SharedPreferences Gallerysp = getSharedPreferences("Gallery", MODE_PRIVATE);
        String photo_gallery = Gallerysp.getString("photo_gallery", "");

        if(card_name_str.equals("") && photo_gallery.equals("")){
            //入力が何もない状態ではそのまま遷移
            startActivity(intent);
        } else {
            String title = getString(R.string.app_name);
            String message = "編集中の内容は破棄されます。\nよろしいですか？";
            String positive = getString(R.string.dialog_ok);
            String negative = getString(R.string.dialog_ng);

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(title);
            alert.setMessage(message);
            alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // finish is called before the new screen starts, so the form is removed from
                    // the back stack and its edits are dropped.
                    finish();
                    startActivity(intent);
                }
            });
            alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });

            alert.create().show();
        }
    }
}
