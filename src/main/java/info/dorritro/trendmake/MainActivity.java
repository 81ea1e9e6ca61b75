/*
 * Startup screen that checks connectivity and then, in a background task, registers the device for
 * push messages. The task downloads coupon, topics, top-image, customer and stamp-card data from
 * an HTTP API and writes it into local SQLite tables before control moves to HomeTopActivity.
 * onCreate leaves at once when no network is active; otherwise it creates a notification channel
 * on Android O and above and starts getArticle. doInBackground runs the fetch steps in a fixed
 * order, each filling fields of the task, and then replaces the table rows from those fields.
 * Depending on a string resource, onPostExecute either opens the home screen directly or first
 * asks for storage and camera permissions.
 */
package info.dorritro.trendmake;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry activity whose own screen is only activity_main with a loading image. Control reaches
 * HomeTopActivity by one of three routes: the task finishing, a tap on that image, or the
 * permission callback.
 */
public class MainActivity extends Activity
{
    /**
     * Push client shared by two callers. onCreate creates it from the activity. setRegisterId runs
     * on the task's worker thread and creates one from context only if this field is still null.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Application context kept for the lazy client creation in setRegisterId. It is assigned only
     * after the network check passes, so it stays null when onCreate returns early.
     */
    private Context context;
    // 権限許可のリクエストコード
    public final int PERMISSON_REQUEST = 20;
    // 権限が許可されなかった場合の処理用フラグ
    public int PERMISSON_FLAG = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ネットワーク接続状況チェック
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        String NoNetworkStr = getString(R.string.no_network_message);

        // A null active network means there is no connection at all, while a non-null one can
        // still be not connected. Both cases show the same message, with "!" or "!!" appended so
        // they can be told apart. Each branch returns after finish(), because finish() alone does
        // not stop the rest of onCreate from running.
        if(netInfo==null)
        {
            Toast.makeText(this, NoNetworkStr + "!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if(!netInfo.isConnected())
        {
            Toast.makeText(this, NoNetworkStr + "!!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // GCMの準備
        context = getApplicationContext();
        gcm = GoogleCloudMessaging.getInstance(this);

        // Android8の場合はチャンネル作成
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The channel id comes from a string resource. Notifications posted elsewhere must use
            // the same id to appear in this channel on Android O and above.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String id = getString(R.string.channel_id_default);
            String name = getString(R.string.channel_name_default);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.enableLights(true);
            // Public lock-screen visibility lets the full notification content show on a locked
            // device.
            mChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);
        }

        // execute() only queues the task, so this catch covers failures while starting it.
        // Exceptions thrown inside doInBackground never reach here; the retry loops there deal
        // with them.
        try
        {
            // 記事情報の取得
            new getArticle(this).execute();
        }
        catch(Exception e)
        {
            String errorMessage = getString(R.string.error_message);

            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            finish();
        }

        // A tap takes the same branch as onPostExecute. With request_permission_enable set to "0"
        // it opens HomeTopActivity directly; otherwise it goes through RequestPermission. Unlike
        // onPostExecute, this path does not finish the activity.
        ImageView loadingImage = (ImageView) findViewById(R.id.loading);
        loadingImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(getString(R.string.request_permission_enable).equals("0"))
                {
                    Intent intent = new Intent(MainActivity.this, HomeTopActivity.class);
                    startActivity(intent);
                }
                else
                {
                    RequestPermission();
                }
            }
        });

    }

    /**
     * Opens HomeTopActivity at once when storage and camera are both already granted. Otherwise it
     * asks for both together, and the answer arrives in onRequestPermissionsResult under
     * PERMISSON_REQUEST.
     */
    private void RequestPermission()
    {
        int ret = 0;

        // ストレージとカメラの権限を確認する
        int checkRet1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int checkRet2 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Each check returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum is 0
        // only when both are granted. For example, granted plus denied gives 0 + -1 = -1, which
        // takes the request branch.
        ret = checkRet1 + checkRet2;

        // 全てのPermission取得を確認
        if(ret == PackageManager.PERMISSION_GRANTED)
        {
            // 権限付与確認
            Intent intent = new Intent(this, HomeTopActivity.class);
            startActivity(intent);
        }
        else
        {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},PERMISSON_REQUEST);

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            // Only the code sent by RequestPermission is handled; any other code passes through
            // the switch with no action. The first two results follow the order of the requested
            // array, storage then camera, and the same sum-to-zero test decides. An empty array,
            // which the platform delivers when the request is interrupted, takes the denied
            // branch.
            case PERMISSON_REQUEST:
                // 外部ストレージとカメラに関する許可
                if ((grantResults.length > 0) && (grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED))
                {
                    // OK
                    Intent intent = new Intent(this, HomeTopActivity.class);
                    startActivity(intent);
                }
                else
                {
                    // Both branches open HomeTopActivity; this one differs only by the toast and
                    // by PERMISSON_FLAG becoming 1. Nothing in this file sets the flag back to 0,
                    // and neither branch finishes this activity.
                    Toast.makeText(this, getString(R.string.enable_permission_msg), Toast.LENGTH_LONG).show();
                    // 権限未許可フラグを立てる
                    PERMISSON_FLAG = 1;
                    Intent intent = new Intent(this, HomeTopActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * No item is handled here; every selection goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    //---------------------------------------------------------------------------
// PNG画像を保存する
//---------------------------------------------------------------------------
    public static final boolean savePngLocalStorage(
            final String fileName, final Bitmap bitmap, final Context context) throws IOException
    {
        // Writes the bitmap as a PNG into the app's private files directory under fileName,
        // replacing any file of that name. It returns what compress reports. The bitmap is first
        // copied to a mutable ARGB_8888 bitmap, and only that copy is compressed and recycled, so
        // the caller's bitmap is left as passed in. PNG is lossless, so the quality value 100 does
        // not change the output.
        BufferedOutputStream outStream = null;
        Bitmap copy = null;

        try
        {
            // ストリームオブジェクトを生成
            outStream = new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));

            // ビットマップコピーを生成
            copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // ビットマップを保存
            return copy.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        }
        finally
        {
            if (copy != null)
            {
                // ビットマップコピーを解放
                copy.recycle();
                copy = null;
            }

            // The close is wrapped so that a failure here does not replace an exception already
            // leaving the method. That includes the NullPointerException raised when
            // openFileOutput threw and outStream is still null.
            try
            {
                // ストリームを閉じる
                outStream.close();
            } catch (final Exception e)
            {
            }
        }
    }

    /**
     * Sends the launcher's INSTALL_SHORTCUT broadcast asking for a home-screen icon that opens
     * MainActivity by class name, using the short app name and ic_launcher. The "duplicate" extra
     * set to false asks launchers that honour it not to add a second icon with the same name.
     */
    private void makeShortCut()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(this, "info.dorritro.trendmake.MainActivity");
        Intent intentShortCut = new Intent();
        intentShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  // 遷移先
        intentShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name_short));  // ショートカット名（端末に表示されるアイコンに付与される文字列）
        Intent.ShortcutIconResource resource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
        intentShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, resource);  // アイコン
        intentShortCut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        intentShortCut.putExtra("duplicate", false);  // 重複生成を許可しない
        sendBroadcast(intentShortCut);  // 発行
    }

    /**
     * Background loader whose fields hand data from the fetch methods to the database writes at
     * the end of doInBackground. Each category is held as parallel arrays indexed by item, so
     * index i of every array in one category belongs to the same data item. Resources and activity
     * methods come from the enclosing MainActivity; the stored mainActivity is used for the
     * database helper and file saving.
     */
    public class getArticle extends AsyncTask<String, Void, String>
    {
        private MainActivity mainActivity;
        public ProgressDialog m_ProgressDialog;
        private String[] couponIdArray, couponTitleArray, couponContentArray, couponUseArray, couponImageArray, couponPostDateArray, couponStartArray, couponEndArray;
        private String[] imageIdArray, imageTitleArray, imageContentArray, imageImageArray, imagePostDateArray, imageStartArray, imageEndArray;
        private String[] newsIdArray, newsTitleArray, newsContentArray, newsImageArray, newsPostDateArray, newsStartArray, newsEndArray;
        private String[] customerIdArray, customerTitleArray, customerContentArray, customerImageArray, customerPostDateArray, customerStartArray, customerEndArray;
        private String[] stampNoArray, stampRowArray, stampColumnArray, stampGetFlagArray, stampUseFlagArray, stampUseDisplayArray;
        /**
         * Stays "0" unless setStampPoint parses at least one data item, and is written to the
         * point table as it stands.
         */
        private String stampActivePoint = "0";
        /**
         * Set by setRegisterId to either a message holding the registration id or the text of the
         * IOException.
         */
        private String errorMessage = "";
        private String registerUri = "";
        private Drawable[] postImageDrawable;
        private boolean stopFlag = false;

        public getArticle(MainActivity mainActivity)
        {
            this.mainActivity = mainActivity;
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is on screen for the whole
         * download. It is dismissed in onPostExecute or onCancelled.
         */
        @Override
        protected void onPreExecute()
        {
            m_ProgressDialog = new ProgressDialog(MainActivity.this);
            String loading_message = getString(R.string.loading_message);
            m_ProgressDialog.setMessage(loading_message);
            // Show progressdialog
            m_ProgressDialog.show();
        }

        /**
         * Runs the six fetch steps strictly in sequence on the worker thread, then rewrites the
         * local tables. Registration comes first because it stores the device token that
         * getUserDeviceToken later reads for the customer, stamp-table and stamp-point requests.
         * Each step sits in a loop that calls it again for as long as it throws and stops the
         * first time it returns normally. Failures a method catches itself, such as a
         * JSONException, count as a normal return.
         */
        @Override
        protected String doInBackground(String... params)
        {
            boolean retryFlag = true;
            // GCMデバイスID登録
            while(retryFlag)
                try
                {
                    retryFlag = false;
                    setRegisterId();
                }
                catch(Exception e)
                {
                    retryFlag = true;
                }
            // クーポン情報の取得
            String couponType = getString(R.string.type_coupon);
            // The type ids are decimal strings held in resources. Each string is used twice below,
            // as the value in its delete's where clause and in the type column, so rows are
            // deleted and inserted under the same value.
            int type = Integer.parseInt(couponType);
            retryFlag = true;
            while(retryFlag)
                try
                {
                    retryFlag = false;
                    setArticleArray(type);
                }
                catch(Exception e)
                {
                    retryFlag = true;
                }
            // お知らせ情報の取得
            String topicsType = getString(R.string.type_topics);
            type = Integer.parseInt(topicsType);
            retryFlag = true;
            while(retryFlag)
                try
                {
                    retryFlag = false;
                    setArticleArray(type);
                }
                catch(Exception e)
                {
                    retryFlag = true;
                }
            // TOPIMAGE画像情報の取得
            String topImageType = getString(R.string.type_top_image);
            type = Integer.parseInt(topImageType);
            retryFlag = true;
            while(retryFlag)
                try
                {
                    retryFlag = false;
                    setArticleArray(type);
                }
                catch(Exception e)
                {
                    retryFlag = true;
                }
            // カスタマー情報の取得
            String customerType = getString(R.string.type_customer);
            type = Integer.parseInt(customerType);
            retryFlag = true;
            while(retryFlag)
                try
                {
                    retryFlag = false;
                    setArticleArray(type);
                }
                catch(Exception e)
                {
                    retryFlag = true;
                }
            // スタンプカード設定の取得
            retryFlag = true;
            while(retryFlag)
                try
                {
                    retryFlag = false;
                    setStampArray();
                }
                catch(Exception e)
                {
                    retryFlag = true;
                }

            // スタンプ数の取得
            retryFlag = true;
            while(retryFlag)
                try
                {
                    retryFlag = false;
                    setStampPoint();
                }
                catch(Exception e)
                {
                    retryFlag = true;
                }

            SQLiteOpenHelper helper = SQLiteDBHelper.getInstance(mainActivity);
            SQLiteDatabase db = helper.getWritableDatabase();

            // For each category, the rows of that type are deleted before the new ones are
            // inserted, so the table holds only the latest download. The delete runs even when the
            // response held no items, which leaves that category empty. Coupon rows are the only
            // ones with a post_use value; the other categories write an empty string there.
            db.delete("tblKusumeAhp", "type = " + couponType, null);
            if(couponTitleArray != null)
                for(int i = 0; i < couponTitleArray.length; i++)
                {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("type", couponType);
                    contentValues.put("post_id", couponIdArray[i]);
                    contentValues.put("post_title", couponTitleArray[i]);
                    contentValues.put("post_content", couponContentArray[i]);
                    contentValues.put("post_use", couponUseArray[i]);
                    contentValues.put("post_image", couponImageArray[i]);
                    contentValues.put("post_date", couponPostDateArray[i]);
                    contentValues.put("start", couponStartArray[i]);
                    contentValues.put("end", couponEndArray[i]);
                    db.insert("tblKusumeAhp", null, contentValues);
                }

            db.delete("tblKusumeAhp", "type = " + topicsType, null);
            if(newsTitleArray != null)
                for(int i = 0; i < newsTitleArray.length; i++)
                {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("type", topicsType);
                    contentValues.put("post_id", newsIdArray[i]);
                    contentValues.put("post_title", newsTitleArray[i]);
                    contentValues.put("post_content", newsContentArray[i]);
                    contentValues.put("post_use", "");
                    contentValues.put("post_image", newsImageArray[i]);
                    contentValues.put("post_date", newsPostDateArray[i]);
                    contentValues.put("start", newsStartArray[i]);
                    contentValues.put("end", newsEndArray[i]);
                    db.insert("tblKusumeAhp", null, contentValues);
                }

            db.delete("tblKusumeAhp", "type = " + topImageType, null);
            if(imageTitleArray != null)
                for(int i = 0; i < imageTitleArray.length; i++)
                {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("type", topImageType);
                    contentValues.put("post_id", imageIdArray[i]);
                    contentValues.put("post_title", imageTitleArray[i]);
                    contentValues.put("post_content", imageContentArray[i]);
                    contentValues.put("post_use", "");
                    contentValues.put("post_image", imageImageArray[i]);
                    contentValues.put("post_date", imagePostDateArray[i]);
                    contentValues.put("start", imageStartArray[i]);
                    contentValues.put("end", imageEndArray[i]);
                    db.insert("tblKusumeAhp", null, contentValues);
                }
            // A second pass over the top-image items downloads each post_image URL and saves the
            // decoded image as <post_id>.png in private storage. An item with post_id 7, for
            // example, becomes 7.png and overwrites the previous file. At most five items arrive
            // here because setArticleArray cuts the top-image list at five. An IOException,
            // including a malformed URL, is printed and the loop moves on, so one failed image
            // does not stop the rest.
            if(imageTitleArray != null)
                for(int i = 0; i < imageTitleArray.length; i++)
                {
                    URL url;
                    try {
                        url = new URL(imageImageArray[i]);
                        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        Bitmap img = BitmapFactory.decodeStream(input);
                        input.close();
                        connection.disconnect();
                        // null when the answer is no image: nothing to save
                        if(img != null)
                            savePngLocalStorage(imageIdArray[i] + ".png",img,mainActivity);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            // After setArticleArray the customer arrays hold at least one entry, so this delete is
            // followed by at least one insert.
            db.delete("tblKusumeAhp", "type = " + customerType, null);
            if(customerTitleArray != null)
                for(int i = 0; i < customerTitleArray.length; i++)
                {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("type", customerType);
                    contentValues.put("post_id", customerIdArray[i]);
                    contentValues.put("post_title", customerTitleArray[i]);
                    contentValues.put("post_content", customerContentArray[i]);
                    contentValues.put("post_use", "");
                    contentValues.put("post_image", customerImageArray[i]);
                    contentValues.put("post_date", customerPostDateArray[i]);
                    contentValues.put("start", customerStartArray[i]);
                    contentValues.put("end", customerEndArray[i]);
                    db.insert("tblKusumeAhp", null, contentValues);
                }

            // スタンプ情報の保存
            db.delete("tblKusumeAhpStampTable", "", null);
            // One timestamp, formatted in the device's default time zone as yyyy/MM/dd HH:mm:ss,
            // is shared by every stamp row and the point row below. They therefore carry identical
            // register dates.
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String dateStr = simpleDateFormat.format(date);
            // The stamp table is emptied first, then receives one row per parsed stamp. A
            // zero-length stampNoArray leaves the table empty.
            if(stampNoArray != null)
                for(int i = 0; i < stampNoArray.length; i++)
                {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("stamp_no", stampNoArray[i]);
                    contentValues.put("table_row", stampRowArray[i]);
                    contentValues.put("table_column", stampColumnArray[i]);
                    contentValues.put("get_flag", stampGetFlagArray[i]);
                    contentValues.put("use_flag", stampUseFlagArray[i]);
                    contentValues.put("use_display", stampUseDisplayArray[i]);
                    contentValues.put("register_date", dateStr);
                    db.insert("tblKusumeAhpStampTable", null, contentValues);
                }
            // スタンプ数の保存
            if(stampNoArray != null)
            {
                // The point table is cleared and gets exactly one row holding stampActivePoint.
                // That value is "0" when no stamp_points value was parsed.
                db.delete("tblKusumeAhpStampPoint", "", null);
                ContentValues contentValues = new ContentValues();
                contentValues.put("stamp_point", stampActivePoint);
                contentValues.put("register_date", dateStr);
                db.insert("tblKusumeAhpStampPoint", null, contentValues);
            }

            // onPostExecute ignores this result.
            return null;
        }

        // GCMデバイスIDの登録処理
        private boolean setRegisterId()
        {
            // Obtains a push registration id, reports it to the API's register module, and
            // replaces the row of tblKusumeAhpUser with that id and the current time. An
            // IOException from register() skips all of this: the user table stays unchanged and
            // only errorMessage records it. Exceptions from the table write are swallowed. Every
            // normal return yields true, so the retry loop repeats the method only for exceptions
            // that escape these catches.
            String msg = "";
            try
            {
                if (gcm == null)
                {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }

                // AndroidハンドセットでRegsitration IDを取得
                String projectNumber = getString(R.string.project_number);
                // register() makes a blocking network call, which is why it runs on the worker
                // thread; it throws IOException when registration fails.
                String regId = gcm.register(projectNumber);
                // 処理結果メッセージ
                msg = "Device registered, registration ID = " + regId;

                //登録の為接続
                String jmDomain = getString(R.string.jm_api_domain);    // api domain
                String jmPath = getString(R.string.jm_api_path);        // 各レスポンスデータ処理部分
                String shopId = getString(R.string.shop_id);            // ショップID
                String moduleRegister = getString(R.string.module_register);                // 登録モジュール名
                String deviceType = getString(R.string.device_type);    // 端末種別

                // URI生成
                Uri.Builder builder = new Uri.Builder();
                // The builder yields an http URL made of the domain, the path and then the four
                // query parameters in the order appended. appendQueryParameter percent-encodes
                // each value, so a token containing ':' or '/' still fits in the query.
                builder.scheme("http");
                builder.authority(jmDomain);
                builder.path(jmPath);
                builder.appendQueryParameter("shop_id", shopId);
                builder.appendQueryParameter("module", moduleRegister);
                builder.appendQueryParameter("device_token", regId);
                builder.appendQueryParameter("device_type", deviceType);
                String registerUrl = builder.toString();

                String result = null;
                URL url = null;
                try
                {
                    // URL設定
                    url = new URL(registerUrl);

                    // 接続
                    HttpGetObject obj = new HttpGetObject(url);
                    // The body is read only when connect() reports true; otherwise the URL is
                    // logged. The errorMessage declared in the failure branch is a local that
                    // shadows the field and is only logged.
                    if (obj.connect() == true)
                    {
                        result = obj.getString();
                    }
                    else
                    {
                        String errorMessage = "接続エラー" + "URL: " + url;
                        Log.d("http_connection_error", errorMessage);
                    }
                }
                catch (MalformedURLException e)
                {
                }

                //user情報をテーブルに保存
                try
                {
                    // Deleting every row before the insert leaves a single token row.
                    // getUserDeviceToken returns the last row it reads, so it sees this token.
                    SQLiteOpenHelper helper = SQLiteDBHelper.getInstance(MainActivity.this);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    // 一回全部削除
                    db.delete("tblKusumeAhpUser", "", null);
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String dateStr = simpleDateFormat.format(date);
                    // 一行目
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("device_token", regId);
                    contentValues.put("register_date", dateStr);
                    db.insert("tblKusumeAhpUser", null, contentValues);
                }
                catch(Exception e)
                {

                }
            }
            catch (IOException ex)
            {
                msg = "Error :" + ex.getMessage();
            }

            // errorMessage ends up with the success text or the IOException message. When the
            // table write fails silently, the success text is still recorded.
            errorMessage = msg;
            return true;
        }

        /**
         * Downloads one category and stores it in that category's array fields. type is compared
         * against the coupon, top-image and customer ids from resources; any other value, the
         * topics id among them, selects the topics module and fills the news arrays. Only the
         * customer request carries the device token and device type. Every normal return yields
         * true.
         */
        private boolean setArticleArray(int type)
        {
            int coupon = Integer.parseInt(getString( R.string.type_coupon ));
            int topImage = Integer.parseInt(getString( R.string.type_top_image ));
            int customer = Integer.parseInt(getString( R.string.type_customer ));

            String jmDomain = getString(R.string.jm_api_domain);    // api domain
            String jmPath = getString(R.string.jm_api_path);        // 各レスポンスデータ処理部分
            String shopId = getString(R.string.shop_id);            // ショップID
            String deviceType = getString(R.string.device_type);    // 端末種別
            String moduleCoupon = getString(R.string.module_coupon);        // クーポンモジュール名
            String moduleTopics = getString(R.string.module_topics);        // お知らせモジュール名
            String moduleTopImage = getString(R.string.module_top_image);        // 画像モジュール名
            String moduleCustomer = getString(R.string.module_customer);        // カスタマーモジュール名
            // The token is read for every type but sent only with the customer request. It is
            // empty when no token row exists yet.
            String mytoken = getUserDeviceToken();
            // URI生成
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("http");
            builder.authority(jmDomain);
            builder.path(jmPath);
            builder.appendQueryParameter("shop_id", shopId);
            if(type == coupon)
                builder.appendQueryParameter("module", moduleCoupon);
            else if(type == topImage)
                builder.appendQueryParameter("module", moduleTopImage);
            else if(type == customer)
            {
                builder.appendQueryParameter("module", moduleCustomer);
                builder.appendQueryParameter("device_token", mytoken);
                builder.appendQueryParameter("device_type", deviceType);
            }
            else
                builder.appendQueryParameter("module", moduleTopics);
            String articleUrl = builder.toString();

            String result = null;
            URL url = null;
            try
            {
                // URL設定
                url = new URL(articleUrl);

                // 接続
                HttpGetObject obj = new HttpGetObject(url);
                if (obj.connect() == true)
                {
                    result = obj.getString();
                }
                else
                {
                    String errorMessage = "接続エラー" + "URL: " + url;
                    Log.d("http_connection_error", errorMessage);
                }
            }
            catch (MalformedURLException e)
            {
            }

            List<String> pidl = new ArrayList<String>();
            List<String> titl = new ArrayList<String>();
            List<String> conl = new ArrayList<String>();
            List<String> usel = new ArrayList<String>();
            List<String> imgl = new ArrayList<String>();
            List<String> datl = new ArrayList<String>();
            List<String> starl = new ArrayList<String>();
            List<String> endl = new ArrayList<String>();

            try
            {
                // The body is expected to be an object whose "response" object holds a "data"
                // array of item objects.
                JSONObject jsonRootObject = new JSONObject(result);
                JSONObject jobj2 = jsonRootObject.getJSONObject("response");
                JSONArray jArray = jobj2.getJSONArray("data");
                int pkg_cnt = jArray.length();
                JSONObject[] list_pks = new JSONObject[pkg_cnt];
                // Copying the elements into list_pks first makes a non-object element fail here,
                // before any field is read. The next loop takes every item except for the
                // top-image type, which stops at five: with eight items, indices 0 to 4 are kept
                // and 5 to 7 are dropped.
                for(int i = 0; i < pkg_cnt; i++)
                    list_pks[i] = jArray.getJSONObject(i);  //各記事のすべてのデータ
                // TOPIMAGEは先頭5件まで
                for(int ii = 0; ii < list_pks.length && (type != topImage || ii <5); ii++)
                {
                    // All fields of one item are read before anything is appended. A missing key
                    // therefore throws before any list changes, and every list keeps the same
                    // length. The caught JSONException then drops that item and every later one,
                    // keeping those already parsed.
                    String post_id = list_pks[ii].getString("post_id");
                    String post_title = list_pks[ii].getString("post_title");
                    String post_content = list_pks[ii].getString("post_content");
                    String post_use = "";
                    if(type == coupon )
                        post_use = list_pks[ii].getString("use");
                    String post_img = list_pks[ii].getString("post_image");
                    String post_date = list_pks[ii].getString("post_date");
                    String start = list_pks[ii].getString("start");
                    String end = list_pks[ii].getString("end");

                    try
                    {
                        //URLエンコードを戻す
                        //UTF-8へ変換
                        String pi = URLDecoder.decode(post_id,"utf-8");
                        // Each value is URL-decoded as UTF-8, so "+" becomes a space and %-escapes
                        // become characters. A malformed %-escape throws IllegalArgumentException,
                        // which none of the catches here handle. doInBackground then calls this
                        // method again.
                        pidl.add(new String(pi));
                        String ti = URLDecoder.decode(post_title,"utf-8");
                        titl.add(new String(ti));
                        String co = URLDecoder.decode(post_content,"utf-8");
                        conl.add(new String(co));
                        if(type == coupon )
                        {
                            String us = URLDecoder.decode(post_use,"utf-8");
                            usel.add(new String(us));
                        }
                        String im = URLDecoder.decode(post_img,"utf-8");
                        imgl.add(new String(im));
                        String dt = URLDecoder.decode(post_date,"utf-8");
                        datl.add(new String(dt));
                        String st = URLDecoder.decode(start,"utf-8");
                        starl.add(new String(st));
                        String en = URLDecoder.decode(end,"utf-8");
                        endl.add(new String(en));
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e)
            {
            }

            // toArray on an empty list gives a zero-length array, never null, so each field
            // assigned below is non-null after a normal return.
            String[] idl = pidl.toArray(new String[0]);
            String[] tll = titl.toArray(new String[0]);
            String[] cll = conl.toArray(new String[0]);
            // The use values are copied out only for coupons; for other types this array is not
            // assigned to any field.
            String[] ull = new String[15];
            if(type == coupon)
                ull = usel.toArray(new String[0]);
            String[] ill = imgl.toArray(new String[0]);
            String[] dll = datl.toArray(new String[0]);
            String[] stl = starl.toArray(new String[0]);
            String[] enl = endl.toArray(new String[0]);

            if(type == coupon)
            {
                couponIdArray = idl;
                couponTitleArray = tll;
                couponContentArray = cll;
                couponUseArray = ull;
                couponImageArray = ill;
                couponPostDateArray = dll;
                couponStartArray = stl;
                couponEndArray = enl;
            }
            else if(type == topImage)
            {
                imageIdArray = idl;
                imageTitleArray = tll;
                imageContentArray = cll;
                imageImageArray = ill;
                imagePostDateArray = dll;
                imageStartArray = stl;
                imageEndArray = enl;
            }
            else if(type == customer)
            {
                // 取得できなかった場合は仮データを入れる
                if(idl.length == 0)
                {
                    // When the customer response yields no items, a single fixed row with id "1"
                    // is stored instead, so the customer category always has one entry.
                    idl = new String[]{"1"};
                    tll = new String[]{"test"};
                    cll = new String[]{"test"};
                    ill = new String[]{"test"};
                    dll = new String[]{"2015.06.11"};
                    stl = new String[]{"2015.06.11"};
                    enl = new String[]{"2015.06.11"};
                }
                customerIdArray = idl;
                customerTitleArray = tll;
                customerContentArray = cll;
                customerImageArray = ill;
                customerPostDateArray = dll;
                customerStartArray = stl;
                customerEndArray = enl;
            }
            else
            {
                // The topics id and any type that matches none of the ids above land in the news
                // arrays.
                newsIdArray = idl;
                newsTitleArray = tll;
                newsContentArray = cll;
                newsImageArray = ill;
                newsPostDateArray = dll;
                newsStartArray = stl;
                newsEndArray = enl;
            }

            return true;
        }

        // スタンプカード設定の取得する
        private boolean setStampArray()
        {
            // Requests the stamp-card layout for this device, passing the column and row values
            // from resources and asking for ascending order. It fills the six stamp arrays in
            // parallel, one entry per data item. Parsing follows the same pattern as
            // setArticleArray: every key of an item is read before any list grows, and a
            // JSONException keeps the items parsed so far. Zero items give zero-length arrays.
            String jmDomain = getString(R.string.jm_api_domain);    // api domain
            String jmPath = getString(R.string.jm_api_path);        // 各レスポンスデータ処理部分
            String shopId = getString(R.string.shop_id);            // ショップID
            String deviceType = getString(R.string.device_type);    // 端末種別
            String mytoken = getUserDeviceToken();
            String jmColumn = getString(R.string.stamp_table_column);        // スタンプカード設定取得用パラメータ
            String jmRow = getString(R.string.stamp_table_row);        // スタンプカード設定取得用パラメータ
            String moduleStampTable = getString(R.string.module_stamp_table);        // スタンプカード設定モジュール名
            // URI生成
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("http");
            builder.authority(jmDomain);
            builder.path(jmPath);
            builder.appendQueryParameter("shop_id", shopId);
            builder.appendQueryParameter("module", moduleStampTable);
            builder.appendQueryParameter("device_token", mytoken);
            builder.appendQueryParameter("device_type", deviceType);
            builder.appendQueryParameter("column", jmColumn);
            builder.appendQueryParameter("row", jmRow);
            builder.appendQueryParameter("order", "asc");
            String articleUrl = builder.toString();

            String result = null;
            URL url = null;
            try
            {
                // URL設定
                url = new URL(articleUrl);

                // 接続
                HttpGetObject obj = new HttpGetObject(url);
                if (obj.connect() == true)
                {
                    result = obj.getString();
                }
                else
                {
                    String errorMessage = "接続エラー" + "URL: " + url;
                    Log.d("http_connection_error", errorMessage);
                }
            }
            catch (MalformedURLException e)
            {
            }

            List<String> stampNoDbl = new ArrayList<String>();
            List<String> rowl = new ArrayList<String>();
            List<String> columnl = new ArrayList<String>();
            List<String> getFlagDbl = new ArrayList<String>();
            List<String> useFlagDbl = new ArrayList<String>();
            List<String> useDisplayl = new ArrayList<String>();

            try
            {
                JSONObject jsonRootObject = new JSONObject(result);
                JSONObject jobj2 = jsonRootObject.getJSONObject("response");
                JSONArray jArray = jobj2.getJSONArray("data");
                int pkg_cnt = jArray.length();
                JSONObject[] list_pks = new JSONObject[pkg_cnt];
                for(int i = 0; i < pkg_cnt; i++)
                    list_pks[i] = jArray.getJSONObject(i);  //各記事のすべてのデータ
                for(int ii = 0; ii < list_pks.length; ii++)
                {
                    String stampNo = list_pks[ii].getString("stamp_no");
                    String row = list_pks[ii].getString("row");
                    String column = list_pks[ii].getString("column");
                    String getFlag = list_pks[ii].getString("get_flag");
                    String useFlag = list_pks[ii].getString("use_flag");
                    String useDisplay = list_pks[ii].getString("use_display");

                    try
                    {
                        //URLエンコードを戻す
                        //UTF-8へ変換
                        String s = URLDecoder.decode(stampNo,"utf-8");
                        stampNoDbl.add(new String(s));
                        String r = URLDecoder.decode(row,"utf-8");
                        rowl.add(new String(r));
                        String c = URLDecoder.decode(column,"utf-8");
                        columnl.add(new String(c));
                        String g = URLDecoder.decode(getFlag,"utf-8");
                        getFlagDbl.add(new String(g));
                        String u = URLDecoder.decode(useFlag,"utf-8");
                        useFlagDbl.add(new String(u));
                        String ud = URLDecoder.decode(useDisplay,"utf-8");
                        useDisplayl.add(new String(ud));
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e)
            {
            }

            stampNoArray = stampNoDbl.toArray(new String[0]);
            stampRowArray = rowl.toArray(new String[0]);
            stampColumnArray = columnl.toArray(new String[0]);
            stampGetFlagArray = getFlagDbl.toArray(new String[0]);
            stampUseFlagArray = useFlagDbl.toArray(new String[0]);
            stampUseDisplayArray = useDisplayl.toArray(new String[0]);

            return true;
        }

        /**
         * Reads the push token saved by setRegisterId through its own helper instance rather than
         * getInstance. It queries every row of the user table and keeps column index 1 of the last
         * row. With no rows, or on any exception, it returns the empty string or the value read
         * before the failure. The nested finally blocks close the database even when closing the
         * cursor throws.
         */
        private String getUserDeviceToken()
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            String strDeviceToken = "";
            try {
                SQLiteOpenHelper helper = new SQLiteDBHelper(MainActivity.this);
                db = helper.getReadableDatabase();
                cursor = db.query("tblKusumeAhpUser", SQLiteDBHelper.COLUMN_LIST_USER, "", null, null, null, null);
                while (cursor.moveToNext()) {
                    strDeviceToken = new String(cursor.getString(1));
                }
            } catch (Exception e){

            }
            finally {
                try {
                    if(cursor != null)
                        cursor.close();
                }catch (Exception e){

                }
                finally {
                    if(db != null)
                        db.close();
                }
            }

            return strDeviceToken;
        }

        // スタンプ残数を取得する
        private boolean setStampPoint()
        {
            // Requests the remaining stamp count for this device. When the data array has several
            // items, each one overwrites stampActivePoint, so the last wins: items with
            // stamp_points 3 then 5 leave "5". With no items or a parse failure the earlier value
            // stays, which is "0" on a fresh task.
            String jmDomain = getString(R.string.jm_api_domain);    // api domain
            String jmPath = getString(R.string.jm_api_path);        // 各レスポンスデータ処理部分
            String shopId = getString(R.string.shop_id);            // ショップID
            String deviceType = getString(R.string.device_type);    // 端末種別
            String mytoken = getUserDeviceToken();
            String moduleStampPoints = getString(R.string.module_stamp_points);        // スタンプ数取得モジュール名
            // URI生成
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("http");
            builder.authority(jmDomain);
            builder.path(jmPath);
            builder.appendQueryParameter("shop_id", shopId);
            builder.appendQueryParameter("module", moduleStampPoints);
            builder.appendQueryParameter("device_token", mytoken);
            builder.appendQueryParameter("device_type", deviceType);
            String articleUrl = builder.toString();

            String result = null;
            URL url = null;
            try
            {
                // URL設定
                url = new URL(articleUrl);

                // 接続
                HttpGetObject obj = new HttpGetObject(url);
                if (obj.connect() == true)
                {
                    result = obj.getString();
                }
                else
                {
                    String errorMessage = "接続エラー" + "URL: " + url;
                    Log.d("http_connection_error", errorMessage);
                }
            }
            catch (MalformedURLException e)
            {
            }


            try
            {
                JSONObject jsonRootObject = new JSONObject(result);
                JSONObject jobj2 = jsonRootObject.getJSONObject("response");
                JSONArray jArray = jobj2.getJSONArray("data");
                int pkg_cnt = jArray.length();
                JSONObject[] list_pks = new JSONObject[pkg_cnt];
                for(int i = 0; i < pkg_cnt; i++)
                    list_pks[i] = jArray.getJSONObject(i);  //各記事のすべてのデータ
                for(int ii = 0; ii < list_pks.length; ii++)
                {
                    String stampPoints = list_pks[ii].getString("stamp_points");

                    try
                    {
                        //URLエンコードを戻す
                        //UTF-8へ変換
                        String s = URLDecoder.decode(stampPoints,"utf-8");
                        stampActivePoint = s;
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e)
            {
            }

            return true;
        }

        /**
         * Runs on the UI thread after doInBackground. With request_permission_enable equal to "0"
         * it opens HomeTopActivity and finishes this activity. Otherwise RequestPermission
         * decides, and this activity stays open underneath whichever path follows.
         */
        @Override
        protected void onPostExecute(String result)
        {
            // 終了したらprogressDialogをDismissする
            if( (m_ProgressDialog != null) && m_ProgressDialog.isShowing() )
            {
                m_ProgressDialog.dismiss();
            }

            if(getString(R.string.request_permission_enable).equals("0"))
            {
                Intent intent = new Intent(MainActivity.this, HomeTopActivity.class);
                startActivity(intent);
                finish();
            }
            else
            {
                RequestPermission();
            }
        }

        /**
         * When the task is cancelled, onPostExecute is skipped. This method therefore only
         * dismisses the dialog and navigates nowhere.
         */
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            // キャンセルされたときもProgressDialogをDismissする
            if( (m_ProgressDialog != null) && m_ProgressDialog.isShowing() )
            {
                m_ProgressDialog.dismiss();
            }
        }
    }


}
