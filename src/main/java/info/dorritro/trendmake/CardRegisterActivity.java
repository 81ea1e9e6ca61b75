/*
 * Runs a screen for registering a card: the user types a name, attaches a photo taken with a
 * camera app or picked from the gallery, and saves both as one row of the SQLite table
 * tblKusumeAhpCard. The chosen picture's URI string is kept in the "Gallery" preferences under
 * "photo_gallery"; onActivityResult writes it, the register button, thumbnail tap, onRestart and
 * back check read it, and registering and onDestroy remove it. setResizeBitmap fits the picture
 * into the card_default drawable's size for the thumbnail, and setEnlargedBitmap fits it to the
 * article area for a full view toggled by imgZoomFlag. onStop recycles both bitmaps and onRestart
 * decodes them again, while onCreate and onRestart recount unread topics for the footer badge.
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

public class CardRegisterActivity extends Activity {

	/**
	 * Root layout; onTouchEvent moves focus here to take it off the name field.
	 */
	private LinearLayout mainLayout;
	LinearLayout articleLayout;
	LinearLayout cardLayout;
	LinearLayout cardMidashi;
	ImageView topAttachedImg;
	ImageView enlargedImg;
	
	private InputMethodManager inputMethodManager;

	// 記事データ
	String[] topicsTitleArray;
	String[] topicsPostDateArray;

	/**
	 * Thumbnail bitmap; setResizeBitmap recycles the previous one and stores its result here, and
	 * onStop recycles it.
	 */
	private Bitmap img;
	/**
	 * Enlarged bitmap, owned the same way by setEnlargedBitmap and onStop; it is null after onStop
	 * until it is decoded again.
	 */
	private Bitmap enlarged_img;

	/**
	 * URI string of the last picture returned by the chooser, set in onActivityResult; onCreate
	 * starts it empty.
	 */
	private String memoImgPathStr;
	/**
	 * The activity's own preferences, holding under "pictureUri" the camera output URI that
	 * CameraStartup writes and onActivityResult reads back.
	 */
	private SharedPreferences photopref;
	/**
	 * Request code for the chooser in CameraStartup; onActivityResult handles only results with
	 * this code.
	 */
	private static final int REQUEST_GALLERY = 0;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
	String imgPath;

	// 画面サイズ取得用
	int card_width; // カード元画像の横サイズ
	/**
	 * Read from the bounds of card_default in onCreate; setResizeBitmap scales the thumbnail to
	 * fit inside this box.
	 */
	int card_height; // カード元画像の縦サイズ
	int layout_width;
	/**
	 * Size of articleLayout measured at the thumbnail tap; onRestart passes the same values when
	 * it rebuilds the enlarged image, so both decodes use one frame.
	 */
	int layout_height;
	
	/**
	 * True only while the enlarged view covers the form; the back button and onRestart branch on
	 * it.
	 */
	boolean imgZoomFlag = false; // 画像拡大表示中か

	/**
	 * Request code passed with the storage and camera permission request in CameraStartup.
	 */
	public final int PERMISSON_REQUEST = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_form);
		// Runs after setContentView because it looks up the footer badge views, which findViewById
		// can find only once the layout is inflated.
		this.TopicsInfoSetting();
		
		// フッター内ホームボタン クリックイベントリスナーを設定.
		ImageButton btn_footer_home = (ImageButton) findViewById(R.id.top_footer_btn_home);
		btn_footer_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Footer buttons start the target screen without finishing this one, so it stays
				// on the back stack.
				Intent intent = new Intent(CardRegisterActivity.this, HomeTopActivity.class);
				startActivity(intent);
			}
		});

		// フッター内トピックスボタン クリックイベントリスナーを設定.
		ImageButton btn_footer_topics = (ImageButton) findViewById(R.id.top_footer_btn_topics);
		btn_footer_topics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(CardRegisterActivity.this,TopicsListActivity.class);
				startActivity(intent);
			}
		});

		// フッター内カードボタン クリックイベントリスナーを設定.
		ImageButton btn_footer_card = (ImageButton) findViewById(R.id.top_footer_btn_card);
		btn_footer_card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(CardRegisterActivity.this,
						CardListActivity.class);
				startActivity(intent);
			}
		});

		// HPボタン クリックイベントリスナーを設定.
		ImageButton btn_site = (ImageButton) findViewById(R.id.top_footer_btn_site);
		btn_site.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(CardRegisterActivity.this,
						HomePageActivity.class);
				// The page address and an "active" value of "0" go to HomePageActivity as extras;
				// the options menu sends the same pair.
				intent.putExtra("url", "http://www.clinic.example/");
				intent.putExtra("active", "0");
				startActivity(intent);
			}
		});

		// カードフォーム内添付画像部分
		topAttachedImg = (ImageView) findViewById(R.id.attached_img);
		// 拡大画像
		enlargedImg = (ImageView) findViewById(R.id.enlarged_img);
		// カード全体枠のLinearLayout
		cardLayout = (LinearLayout) findViewById(R.id.card);
		// カード中見出しテキスト（登録ボタン、キャンセルボタンなど）部分
		cardMidashi = (LinearLayout) findViewById(R.id.card_midashi);

		// 記事フォーム全体枠のLinearLayout
		articleLayout = (LinearLayout) findViewById(R.id.article_layout);
		// ルートのLinearLayout
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		// Windowからの入力メソッドの制御を取得
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// カード画像サイズの取得
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only the size is read and no pixels are allocated; the size
		// lands in outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.card_default,options);
		card_width = options.outWidth;
		card_height = options.outHeight;

		// リサイズ画像パスの設定
		memoImgPathStr = "";

		// cardイベント ---------------------------------------------------------------

		// 画像添付ボタンイベントリスナーを設定
		topAttachedImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 本来の画像パスを取得
				SharedPreferences photo_info = getSharedPreferences("Gallery",MODE_PRIVATE);
				// An empty string means no picture has been stored yet, so the tap does nothing
				// until the chooser has returned one.
				String org_bitmap_path = photo_info.getString("photo_gallery", ""); // 元画像パス

				// 初回（画像未選択時）はなにもしない
				if (org_bitmap_path.equals("")) {
					return;
				} else {
					// The current size of the article area becomes the frame for the enlarged
					// picture and is kept in fields for onRestart.
					layout_width = articleLayout.getWidth();
					layout_height = articleLayout.getHeight();

					// 画像を表示する
					enlarged_img = setEnlargedBitmap(org_bitmap_path,layout_width, layout_height);

					// If decoding gave nothing, the form stays as it is and imgZoomFlag stays
					// false.
					if (enlarged_img != null) {
						enlargedImg.setImageBitmap(enlarged_img);
						cardLayout.setVisibility(View.GONE);
						cardMidashi.setVisibility(View.GONE);
						// Dark background behind the enlarged picture; the close paths set
						// #00333333, whose 00 alpha makes it fully transparent again.
						articleLayout.setBackgroundColor(Color.parseColor("#333333"));

						enlargedImg.setVisibility(View.VISIBLE);
						imgZoomFlag = true;
					}
				}

			}
		});

		// 画像イベントリスナーを設定
		enlargedImg.setOnClickListener(new View.OnClickListener() {
			// Tapping the enlarged picture undoes what the thumbnail tap did, the same steps the
			// back button takes while zoomed.
			public void onClick(View arg0) {
				// カードレイアウトを元に戻す
				cardLayout.setVisibility(View.VISIBLE);
				cardMidashi.setVisibility(View.VISIBLE);
				articleLayout.setBackgroundColor(Color.parseColor("#00333333"));
				enlargedImg.setVisibility(View.GONE);
				imgZoomFlag = false;
			}
		});

		// 端末のカメラ・写真選択起動イベントリスナーを設定
		ImageView saveButton = (ImageView) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// カメラ、写真ストレージ一覧を開く
				CameraStartup();
			}
		});

		// 確定ボタン（カードリスト画面へ）イベントリスナーを設定
		TextView btn_edit = (TextView) findViewById(R.id.edit);
		btn_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 入力チェック
				EditText card_name_edit = (EditText) findViewById(R.id.card_name);
				// Trimmed before the check, so a name of only spaces counts as empty and nothing
				// is saved.
				String nameStr = card_name_edit.getText().toString().trim();
				// お名前は入力必須
				if (nameStr.equals("")) {
					String message1 = "お名前を入力してください。";
					Toast.makeText(CardRegisterActivity.this, message1,Toast.LENGTH_LONG).show();
				} else {
					// 確認ダイアログを表示
					AlertDialog.Builder dialog = new AlertDialog.Builder(CardRegisterActivity.this);
					dialog.setTitle(getString(R.string.app_name));
					dialog.setMessage("入力した内容で登録しますか？");

					String str1 = getString(R.string.dialog_ok);
					String str2 = getString(R.string.dialog_ng);
					// ダイアログにボタン追加
					dialog.setPositiveButton(str1, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											// 入力内容をSQLiteで保存
											EditText card_name_edit = (EditText) findViewById(R.id.card_name);
											String nameStr = card_name_edit.getText().toString().trim();

											SharedPreferences photo_info = getSharedPreferences("Gallery",MODE_PRIVATE);
											// With no picture attached this is an empty string,
											// and the card row is stored with that empty path.
											String photo_gallery = photo_info.getString("photo_gallery", "");
											SQLiteDatabase db = SQLiteDBHelper.getInstance(CardRegisterActivity.this).getWritableDatabase();
											ContentValues values = new ContentValues();
											values.put("card_name", nameStr);
											values.put("card_img_path", photo_gallery);
											db.insert("tblKusumeAhpCard", null,values);

											// 使い終わったら破棄
											photo_info.edit().remove("photo_gallery").commit();

											// 前画面へ戻る
											finish();

											// 登録完了メッセージを表示
											String message1 = "登録しました";
											// finish() only marks the activity to close, so this
											// toast and the start of CardListActivity below still
											// run.
											Toast.makeText(CardRegisterActivity.this, message1,Toast.LENGTH_LONG).show();

											// カードリストへ遷移
											Intent intent = new Intent(CardRegisterActivity.this,CardListActivity.class);
											startActivity(intent);
										}
									});

					dialog.setNegativeButton(str2,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// 何もしない
										}
									});
					// 表示
					dialog.create().show();
				}
			}
		});

		// 戻るイベントリスナーを設定
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// While zoomed, back only closes the enlarged view; otherwise it goes to the card
				// list, asking first if there is input to lose.
				if (imgZoomFlag) {
					// カードレイアウトを元に戻す
					cardLayout.setVisibility(View.VISIBLE);
					cardMidashi.setVisibility(View.VISIBLE);
					articleLayout.setBackgroundColor(Color.parseColor("#00333333"));
					enlargedImg.setVisibility(View.GONE);
					imgZoomFlag = false;

				} else {
					Intent intent = new Intent(CardRegisterActivity.this,CardListActivity.class);
					// データクリア確認ダイアログを表示
					inputDataClearDialog(intent);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each case breaks out and the method returns whatever super.onOptionsItemSelected
		// returns.
		switch (item.getItemId()) {
		case R.id.hometop_settings:
			// ホームトップへ遷移
			startActivity(new Intent(this, HomeTopActivity.class));
			break;

		case R.id.topics_settings:
			// トピックリストへ遷移
			startActivity(new Intent(this, TopicsListActivity.class));
			break;

		case R.id.card_settings:
			// カードレイアウトへ遷移
			startActivity(new Intent(this, CardListActivity.class));
			break;

		case R.id.homepage_settings:
			// ホームページ遷移
			Intent intent = new Intent(this, HomePageActivity.class);
			intent.putExtra("url", "http://www.clinic.example/");
			intent.putExtra("active", "0");
			startActivity(intent);
			break;

		case R.id.end_settings:
			// 終了
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The unread badge is recounted because topics may have been marked read on another screen
		// while this one was stopped.
		this.TopicsInfoSetting();

		String fileName = "";

		SharedPreferences photo_info = getSharedPreferences("Gallery",MODE_PRIVATE);
		fileName = photo_info.getString("photo_gallery", "");
		// onStop recycled the thumbnail, so it is decoded again from the saved URI; when that
		// gives null, the default card image is shown instead.
		img = this.setResizeBitmap(fileName);
		if (img == null) {
			img = BitmapFactory.decodeResource(getResources(),R.drawable.card_default);

		}
		// サムネイル変更
		topAttachedImg.setImageBitmap(img);
		// The enlarged view still shows the bitmap that onStop recycled: decode it again.
		if (imgZoomFlag) {
			enlarged_img = setEnlargedBitmap(fileName, layout_width, layout_height);
			enlargedImg.setImageBitmap(enlarged_img);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Both bitmaps are recycled while the screen is hidden. onRestart rebuilds the thumbnail,
		// and the enlarged image too while it is shown; otherwise the next thumbnail tap does.
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (enlarged_img != null) {
			enlarged_img.recycle();
			enlarged_img = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the key keeps a picture that was never registered from being used by the next
		// instance's thumbnail tap, back check or register.
		super.onDestroy();

		// Shared deletion
		SharedPreferences photo_info = getSharedPreferences("Gallery", MODE_PRIVATE);
		photo_info.edit().remove("photo_gallery").commit();
	}

	// ギャラリー・カメラ
	@SuppressWarnings("deprecation")
	private void CameraStartup() {
		// 権限が無ければ要求する
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, PERMISSON_REQUEST);
		} else {
			// 保存フォルダ
			String dirPath = Environment.getExternalStorageDirectory().getPath()+ "/" + getString(R.string.saving_photo_folder_name);
			File dir = new File(dirPath);

			if (!dir.exists()) {
				// 保存先ディレクトリが無い場合、作成を試みる
				if (!dir.mkdir()) {
					// 作成に失敗
					Log.e("Debug", "Make Dir Error");
				}

			}

			Calendar cal = Calendar.getInstance();
			// Timestamp names have one-second resolution, so captures in different seconds get
			// different files.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String date = sdf.format(cal.getTime());

			String file_name = date + ".jpg";
			imgPath = dirPath + "/" + file_name;

			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri outputFileUri = Uri.fromFile(new File(dirPath, file_name));
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

			// Each camera app found gets its own explicit intent carrying the same output URI, so
			// whichever one the user picks writes to the one file saved below.
			List<ResolveInfo> cameraList = getPackageManager().queryIntentActivities(cameraIntent, 0);
			Intent[] cameraIntents = new Intent[cameraList.size()];
			for (int i = 0; i < cameraList.size(); i++) {
				ResolveInfo info = cameraList.get(i);
				String packageName = info.activityInfo.packageName;
				Intent intent2 = new Intent();
				intent2.setComponent(new ComponentName(packageName,info.activityInfo.name));
				intent2.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				cameraIntents[i] = new Intent(intent2);

			}

			// ギャラリー呼び出し用Intent
			Intent pictureIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pictureIntent.setType("image/*");
			Intent chooserIntent = Intent.createChooser(pictureIntent, "画像の選択");
			// The camera intents appear beside the gallery picker in the same chooser, and the
			// result of either comes back with REQUEST_GALLERY.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents);
			photopref = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = photopref.edit();
			// The output URI is saved because a camera app returns no data URI; onActivityResult
			// falls back to this value when the result intent has none.
			editor.putString("pictureUri", outputFileUri.toString());
			editor.commit();
			startActivityForResult(chooserIntent, REQUEST_GALLERY);

		}
	}

	private void setArticleArray(int article_type) {
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			// DB操作クラスをインスタンス化
			SQLiteDBHelper helper = new SQLiteDBHelper(this);
			db = helper.getReadableDatabase(); // 読み取り用DB取得

			// 値取得
			List<String> titleList = new ArrayList<String>();
			List<String> contentList = new ArrayList<String>();
			List<String> postdateList = new ArrayList<String>();
			List<String> imageList = new ArrayList<String>();
			List<String> startList = new ArrayList<String>();
			List<String> endList = new ArrayList<String>();

			String[] parameters = {String.valueOf(article_type)}; // 検索条件
			// Rows come in _id order and each row adds one title and one post date, so index i of
			// both arrays names the same topic. Only columns 3 and 7 are kept in fields. Any
			// exception leaves both fields unchanged, which is null before the first successful
			// load.
			c = db.query("tblKusumeAhp", SQLiteDBHelper.COLUMN_LIST,"type=?", parameters, null, null, "_id Asc");
			while (c.moveToNext()) {
				// new String(null) throws, so a null in any of the six columns read ends the load
				// through the catch and leaves the fields as they were.
				titleList.add(new String(c.getString(3)));
				contentList.add(new String(c.getString(4)));
				postdateList.add(new String(c.getString(7)));
				imageList.add(new String(c.getString(6)));
				startList.add(new String(c.getString(8)));
				endList.add(new String(c.getString(9)));
			}
			String[] titlearray = titleList.toArray(new String[0]);
			String[] contentarray = contentList.toArray(new String[0]);
			String[] postdatearray = postdateList.toArray(new String[0]);
			String[] imagearray = imageList.toArray(new String[0]);
			String[] startarray = startList.toArray(new String[0]);
			String[] endarray = endList.toArray(new String[0]);

			// ここでセット
			topicsTitleArray = titlearray;
			topicsPostDateArray = postdatearray;

		} catch (Exception e) {
		} finally {
			// カーソルがnull以外の場合
			if (c != null) {
				c.close(); // カーソル破棄
			}
			// データベースがnull以外の場合
			if (db != null) {
				db.close(); // データベース破棄
			}
		}
	}

	// 未読数表示、最新トピックス表示
	private void TopicsInfoSetting(){
		// 既に保存されたタイトルから取得
		setArticleArray(1);

		// Type 1 topics are loaded into the fields; if none were ever loaded the title array is
		// null and the count stays 0.
		Integer topicsLen = 0;
		if (topicsTitleArray != null) {
			topicsLen = topicsTitleArray.length;
		}

		SharedPreferences prefs = getSharedPreferences("read_info", MODE_PRIVATE);
		ImageView footer_num_icon = (ImageView) findViewById(R.id.footer_topics_newicon);
		TextView footer_num_label = (TextView) findViewById(R.id.footer_topics_new_cnt_label);

		int unreadCnt = 0;
		for (int i = 0; i < topicsLen; i++) {
			// A topic counts as read when "read_info" holds true under its title joined with its
			// post date; the R:/U: string only carries that boolean to the check below. Example:
			// five topics with two stored as read give an unread count of 3.
			String memo = prefs.getBoolean(topicsTitleArray[i]+ topicsPostDateArray[i], false) ? "R:(既読)" : "U:(未読)";
			// 未読もあれば、追記
			if (memo.startsWith("U:")) {
				unreadCnt++;
			}
		}

		// With no unread topics both the badge icon and its number are removed from the layout
		// with GONE.
		if (unreadCnt >0) {
			footer_num_icon.setVisibility(View.VISIBLE);
			footer_num_label.setVisibility(View.VISIBLE);
			footer_num_label.setText(String.valueOf(unreadCnt));
		}else{
			footer_num_icon.setVisibility(View.GONE);
			footer_num_label.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks before dialing; ACTION_DIAL opens the dialer with the number filled in and leaves
	 * placing the call to the user.
	 */
	private void telDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.tel_no_str) + "\n"+ getString(R.string.dialog_message_tell));
		String str1 = getString(R.string.dialog_ok);
		String str2 = getString(R.string.dialog_ng);
		builder.setPositiveButton(str1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("tel:"+ getString(R.string.tel_no));
				Intent i = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(i);
			}
		});

		builder.setNegativeButton(str2,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						});

		builder.create().show();
	}

	private void accessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.dialog_message_map));

		String str1 = getString(R.string.dialog_ok);
		String str2 = getString(R.string.dialog_ng);
		builder.setPositiveButton(str1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					String _address = getString(R.string.address);
					PackageManager pm = getPackageManager();
					// Googleマップが入っているか確認
					pm.getApplicationInfo("com.google.android.apps.maps",PackageManager.GET_META_DATA);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// A geo URI with 0,0 and a q parameter asks the map app to search for the
					// address text.
					intent.setData(Uri.parse("geo:0,0?q=" + _address));
					startActivity(intent);
				} catch (PackageManager.NameNotFoundException e) {
					try {
						// The store app's market: link is tried first; when no activity handles
						// it, the store's web page opens in a browser instead.
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "com.google.android.apps.maps")));
					} catch (ActivityNotFoundException a) {
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+ "com.google.android.apps.maps")));
					}
				}

			}
		});

		builder.setNegativeButton(str2,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}
	
	/**
	 * url is final so the click listener can use it; the page opens only after the user confirms.
	 */
	private void openWeb(final String url){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.dialog_message_web));
		String str1 = getString(R.string.dialog_ok);
		String str2 = getString(R.string.dialog_ng);
		
		builder.setPositiveButton(str1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// URIに接続
						Uri uri = Uri.parse(url);
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(i);
					}
				});

		builder.setNegativeButton(str2,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for the chooser's request code is handled; any exception inside
		// is swallowed and skips the remaining steps.
		if (requestCode == REQUEST_GALLERY) {

			if (resultCode == RESULT_OK) {
				try {

					photopref = this.getPreferences(MODE_PRIVATE);
					// data is null when used camera result
					String path = "";

					// A gallery pick returns the picture's URI in data; a camera capture does not,
					// so the URI saved by CameraStartup is used.
					if (data != null && data.getData() != null) {
						memoImgPathStr = data.getData().toString();
						// path is only the path part of the URI and serves just the media scan
						// below; the full URI string is what gets decoded and stored.
						path = data.getData().getPath();
					} else {
						memoImgPathStr = Uri.parse(photopref.getString("pictureUri", "")).toString();
						path = Uri.parse(photopref.getString("pictureUri", "")).getPath();
					}

					// imageviewにセット
					ImageView img = (ImageView) findViewById(R.id.attached_img);
					this.img = this.setResizeBitmap(memoImgPathStr);
					img.setImageBitmap(this.img);

					// 画像パスを保管
					String fileName = memoImgPathStr;

					SharedPreferences photo_info = this.getSharedPreferences("Gallery", MODE_PRIVATE);
					// This stored URI string is what the register button saves to the database and
					// what onRestart and the enlarged view decode again.
					photo_info.edit().putString("photo_gallery", fileName).commit();

					// メディア追加と再接続
					MediaScannerConnection.scanFile(this,new String[] { path },new String[] { "image/jpeg" }, null);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns the picture at path, a URI string, rotated upright and scaled to fit inside
	 * card_width by card_height; it also stores the result in img after recycling the previous
	 * bitmap, and returns null when decoding gives no bitmap.
	 */
	public Bitmap setResizeBitmap(String path) {
		// 画像の回転対応
		int degree = 0;
		try {
			// A string without a scheme makes rotationForImage throw, which is caught and leaves
			// the angle at 0.
			degree = rotationForImage(this, Uri.parse(path));
		} catch (Exception e) {
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);

		// 画像のサイズ確認
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// inJustDecodeBounds属性をtrueにするとメモリが確保されないので、画像サイズを事前に取得できる
		try {
			InputStream in = null;
			// openFileInput is tried first for a file in the app's private folder; it rejects
			// names containing a path separator, so for a URI string control passes to the catch,
			// which opens the same string through the content resolver.
			try {
				in = this.openFileInput(path);
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
					}
				}
			}
		} catch (Exception e) {
			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(Uri.parse(path));
				BitmapFactory.decodeStream(in, null, options);
			} catch (FileNotFoundException e1) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
					}
				}
			}
		}
		int picsize_width = options.outWidth;
		int picsize_height = options.outHeight;

		// Bitmap形式変更
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// 画面サイズ取得
		Display dp = this.getWindowManager().getDefaultDisplay();
		int dp_sx, dp_sy; // 画面サイズ
		// 画面サイズ取得
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			dp_sx = dp.getWidth();
			dp_sy = dp.getHeight();
		} else {

			// Android3.2以上サイズ取得
			Point displaysize = new Point();
			dp.getSize(displaysize);

			dp_sy = displaysize.y;
			dp_sx = displaysize.x;
		}

		// This second pass decodes the pixels. RGB_565, set above, uses 2 bytes per pixel with no
		// alpha. inSampleSize is the largest power of two that leaves the picture no smaller than
		// the screen, and the scale below starts from the size so decoded.
		options.inJustDecodeBounds = false;
		options.inSampleSize = Integer.highestOneBit(Math.max(1, Math.min(picsize_width / dp_sx, picsize_height / dp_sy)));
		// Example: a 4032x3024 picture on a 720x1280 screen gives min(5, 2) = 2, so inSampleSize 2
		// and a 2016x1512 decode; a picture smaller than the screen gives 0, raised to 1.
		picsize_width /= options.inSampleSize;
		picsize_height /= options.inSampleSize;

		// Bitmapメモリ破棄
		if (img != null) {
			img.recycle();
			img = null;
		}

		try {
			InputStream in = null;
			try {
				in = this.openFileInput(path);
				img = BitmapFactory.decodeStream(in, null, options);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
					}
				}
			}
		} catch (Exception e) {
			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(Uri.parse(path));
				img = BitmapFactory.decodeStream(in, null, options);
			} catch (FileNotFoundException e1) {
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e1) {
					}
			}
		}

		// 拡大率を計算
		float sx, sy;
		// Taking the smaller ratio below makes the picture fit inside the card. Example: a 600x400
		// card and a 2016x1512 decode give 0.298 and 0.265, so 0.265 and about 533x400.
		sx = (float) card_width / picsize_width; // 横
		sy = (float) card_height / picsize_height; // 縦

		// After a quarter turn the upright width is the decoded height, so each card side is
		// divided by the other decoded side.
		if (degree == 90 || degree == 270) {
			// カードの縦サイズ、横サイズを入れ替えて計算
			sy = (float) card_height / picsize_width;
			sx = (float) card_width / picsize_height;

		}
		// ０・９０・１８０・２７０度以外の画像の考慮はなし

		// 縦横の小さい方の倍率に合わせる
		if (!(sx < sy)) {
			sx = sy;
		}

		matrix.postScale(sx, sx);
		try {
			// createBitmap applies the rotation and the scale in one pass with filtering; when img
			// is null the exception is swallowed and null is returned.
			img = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
					img.getHeight(), matrix, true);
		} catch (Exception e) {
		}

		return img;
	}

	/**
	 * 画像の回転角度を取得する。
	 *
	 * @param context
	 * @param uri
	 * @return 回転角度
	 */
	public static int rotationForImage(Context context, Uri uri) {
		// content URIs read the ORIENTATION column of the media row, file URIs read the EXIF tag,
		// and other schemes give 0; a URI with no scheme makes getScheme return null and this line
		// throw.
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor c = context.getContentResolver().query(uri, projection,null, null, null);
			try {
				// An empty result falls through to return 0; a null cursor throws here, which both
				// callers catch.
				if (c.moveToFirst()) {
					return c.getInt(0);
				}
			} finally {
				c.close();
			}
		} else if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
			try {
				ExifInterface exif = new ExifInterface(uri.getPath());
				int rotation = exifOrientationToDegrees(exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL));
				return rotation;
			} catch (IOException e) {
				Log.e("exif", "Error checking exif", e);
			}
		}
		return 0;
	}

	/**
	 * Only the three plain rotations map to degrees; normal, unknown and mirrored orientations all
	 * give 0.
	 */
	private static int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	// DBに画像パスを登録
	private void registAndroidDB(String path) {
		// Adds a media store row for a JPEG by setting the _data column to its file path.
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = getContentResolver();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put("_data", path);
		contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
	}

	/**
	 * Returns the picture rotated upright and scaled so its long side matches frame_height,
	 * turning landscape and square pictures a further 90 degrees; it recycles and replaces
	 * enlarged_img, and returns null when decoding gives no bitmap.
	 */
	public Bitmap setEnlargedBitmap(String org_bitmap_path,
			int frame_width, int frame_height) {
		int degree = 0;
		try {
			degree = rotationForImage(this, Uri.parse(org_bitmap_path));
		} catch (Exception e) {

		}
		Matrix matrix = new Matrix();
		// As in setResizeBitmap, the picture is first turned upright.
		matrix.postRotate(degree);

		// 画像のサイズ確認
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		try {
			InputStream in = null;
			try {
				in = this.openFileInput(org_bitmap_path);
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
					}
				}
			}
		} catch (Exception e) {
			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(Uri.parse(org_bitmap_path));
				BitmapFactory.decodeStream(in, null, options);
			} catch (FileNotFoundException e1) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
					}
				}
			}
		}
		int picsize_width = options.outWidth;
		int picsize_height = options.outHeight;

		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// 画面サイズ取得
		Display dp = this.getWindowManager().getDefaultDisplay();
		int dp_sx, dp_sy; // 画面サイズ
		// 画面サイズ取得
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			dp_sx = dp.getWidth();
			dp_sy = dp.getHeight();
		} else {
			// Android3.2以上サイズ取得
			Point displaysize = new Point();
			dp.getSize(displaysize);

			dp_sy = displaysize.y;
			dp_sx = displaysize.x;
		}

		options.inJustDecodeBounds = false;
		// Decoded at the largest power-of-two fraction no smaller than the screen, as in
		// setResizeBitmap. Upright, a picture turned by 90 or 270 degrees has its sides swapped.
		options.inSampleSize = Integer.highestOneBit(Math.max(1, Math.min(picsize_width / dp_sx, picsize_height / dp_sy)));
		picsize_width /= options.inSampleSize;
		picsize_height /= options.inSampleSize;
		if (degree == 90 || degree == 270) {
			int side = picsize_width;
			picsize_width = picsize_height;
			picsize_height = side;
		}

		// Bitmapメモリ破棄
		if (enlarged_img != null) {
			enlarged_img.recycle();
			enlarged_img = null;
		}
		try {
			InputStream in = null;
			try {
				in = this.openFileInput(org_bitmap_path);
				enlarged_img = BitmapFactory.decodeStream(in, null, options);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
					}
				}
			}
		} catch (Exception e) {
			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(Uri.parse(org_bitmap_path));
				enlarged_img = BitmapFactory.decodeStream(in, null, options);
			} catch (FileNotFoundException e1) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
					}
				}
			}
		}

		// 変化率の算出
		float smaller_rate;
		
		// 縦長の場合
		if (picsize_width < picsize_height) {
			// Portrait: the height is fitted to the frame. Example: a 1000 px frame height and a
			// 3000x4000 decoded picture give 0.25, so 750x1000.
			smaller_rate = (float) frame_height / picsize_height;
			matrix.postScale(smaller_rate, smaller_rate);

		} else {
			// Landscape and square pictures: the width is fitted to the frame height and then
			// turned 90 degrees so that side runs vertically. Example: a 1000 px frame height and
			// a 4000x3000 upright decode give 0.25, so 1000x750, shown as 750x1000.
			smaller_rate = (float) frame_height / picsize_width;

			matrix.postScale(smaller_rate, smaller_rate);
			// 横長の場合は90度回転
			matrix.postRotate(90);
		}

		try {
			// The matrix holds the upright rotation, then the scale, then for landscape the extra
			// quarter turn; createBitmap applies them at once, and a null decode is swallowed
			// here.
			enlarged_img = Bitmap.createBitmap(enlarged_img, 0, 0,enlarged_img.getWidth(), enlarged_img.getHeight(),matrix, true);

		} catch (Exception e) {
		}

		return enlarged_img;
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumed hides the keyboard and moves focus to the root
		// layout so the name field loses it; returning false leaves the event unconsumed.
		inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mainLayout.requestFocus();
		return false;
	}

	/**
	 * With no name and no stored picture the target opens at once and this screen is not finished,
	 * so it stays on the back stack; otherwise the user must confirm, and OK finishes this screen
	 * before opening the target.
	 */
	private void inputDataClearDialog(final Intent intent) {
		// 既に値があるかチェック
		EditText user_name_edit = (EditText) findViewById(R.id.card_name);
		String userNameStr = user_name_edit.getText().toString().trim();
		SharedPreferences photo_info = this.getSharedPreferences("Gallery",MODE_PRIVATE);
		String org_bitmap_path = photo_info.getString("photo_gallery", ""); // 元画像パス

		// 両方とも空の場合、遷移
		if (userNameStr.equals("") && org_bitmap_path.equals("")) {
			startActivity(intent);
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getString(R.string.app_name));
			dialog.setMessage("入力した内容を破棄します。\nよろしいですか？");

			String str1 = getString(R.string.dialog_ok);
			String str2 = getString(R.string.dialog_ng);
			dialog.setPositiveButton(str1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 前画面へ戻る
					finish();
					// 指定画面へ遷移
					startActivity(intent);
				}
			});

			dialog.setNegativeButton(str2,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 何もしない
						}
					});
			// 表示
			dialog.create().show();
		}
	}
}
