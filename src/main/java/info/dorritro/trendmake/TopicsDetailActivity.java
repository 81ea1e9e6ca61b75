/*
 * Shows one topic article in a WebView: it loads all type-1 rows from the topics table into
 * parallel arrays, picks the row at the position passed in the intent, marks it read in shared
 * preferences and renders its date, title, optional image and body as an HTML page. The read
 * flags, keyed by title plus post date, also drive the footer badge, which TopicsInfoSetting
 * recounts on creation, after marking and on restart. Footer buttons and the options menu start
 * the home, topics list, card list and web page screens. Dialog helpers for dialing, a map search
 * or a web address each ask before starting their intent.
 */
package info.dorritro.trendmake;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TopicsDetailActivity extends Activity {

	/**
	 * Parallel arrays filled by setArticleArray: the same index in each one refers to the same
	 * topics row, in query order, and all stay null until a query completes without throwing.
	 */
	String[] topicsTitleArray;
	String[] topicsContentArray;
	String[] topicsImageArray;
	String[] topicsPostDateArray;
	String[] topicsStartArray;
	String[] topicsEndArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.topics_detail);

		// ItemID
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, so the first row is shown; the value indexes the
		// arrays below and must be below their length.
		Integer position = intent.getIntExtra("position", 0);

		// Must run before the null check and the indexing below, since it is what fills the
		// arrays.
		TopicsInfoSetting();

		// 配列が空の場合
		if (topicsTitleArray == null) {
			// Null here means setArticleArray failed before assigning the fields; a query that
			// matches no rows leaves empty arrays instead.
			Toast.makeText(this, getString(R.string.no_topics_message), Toast.LENGTH_LONG).show();
		} else {
			String postDate = topicsPostDateArray[position];
			String title = topicsTitleArray[position];
			String content = topicsContentArray[position];
			String image = topicsImageArray[position];

			// 既読に変更
			// Preferenceを更新
			SharedPreferences settings = getSharedPreferences("read_info", Activity.MODE_PRIVATE);
			// The flag key joins title and post date, so title T and date D give the key TD, and
			// two articles that share both values share one read flag.
			SharedPreferences.Editor editor = settings.edit();

			//Topicsを既読に変更
			editor.putBoolean(title + postDate, true);
			// commit writes synchronously, so the recount just below already sees this article as
			// read and the badge drops by one.
			editor.commit();

			//お知らせの既読数を計算
			TopicsInfoSetting();

			//本文の改行を<br />に変換
			String htmlContent = content;
			// Windows line breaks become tags first; then a blank line made of two bare newlines
			// becomes one tag, and a single bare newline is left as is, which HTML shows as a
			// space. For example a\r\nb\n\nc becomes a<br />b<br />c.
			htmlContent = htmlContent.replaceAll("\r\n", "<br />");
			htmlContent = htmlContent.replaceAll("\n\n", "<br />");

			//タイトルのhtml
			String headTitle = TextUtils.htmlEncode(postDate);

			//本文のhtml
			//CSSの読み込み
			String htmlData = "<html style='background:url(main_bg.png) 5% center ;background-size:100%;'>" +
					"<head>" +
					"<meta http-equiv='content-type' content='text/html;charset=UTF-8'>" +
					"</head>" +
					"<body style='margin-top: 5px;margin-bottom: 20px;padding-left:10px;padding-right:10px;box-sizing:border-box'>";

			//	wrapBOX
			htmlData +=
					"<table border='0' cellspacing='0' cellpadding='0' style='width:100%;height:auto;border:solid 1px #cccccc'>" +
							//wrapTextBOx
							"<tr>" +
							"<td style='width:100％;box-sizing:border-box;'>" +
							//header,date
							"<table border='0' width='100%' cellspacing='0' cellpadding='0'>" +
							"<tr>" +
							"<td>" +
							"<div align='left' style='margin:0px 0 2px; float:left;width:100%;padding-left:10px;padding-right:10px;box-sizing:border-box;padding-top:10px'>" +
							"<span  align='left' style='padding:5px 5px 5px 5px ;color:#0069b5;background-color:#e1faec;font-size: 17px;float:left;display:inline-block;'>"+ headTitle + "</span>" +
							"</div>" +
							"</td>"+
							"</td>" +

							//誌名
							"</tr>" +
							"<tr>" +
							"<td>" +
							"<div align='left' style='margin-top:5px;margin-bottom:10px;width:100%;padding-left:10px;padding-right:10px;box-sizing:border-box;'>"+
							"<span  align='left' style='color: #222222;font-size: 22px;margin-bottom: 20px;'> "+ TextUtils.htmlEncode(title) + "</span>" +
							"</div>" +

							//spaceLine
							"<div style='width:100%'><img src='topics_list_shape.png' style='width:100%;'></div>"+

							"</td>" +
							"</tr>" +

							"</table>" +

							//本体テキストエリア
							"<div style='padding-top:15px;width:100%;padding-left:10px;padding-right:10px;box-sizing:border-box;'>";

			//画像と区切り
			if (image.length() > 4) {
				// Reached only for image values longer than four characters, so an empty string
				// skips the image; both branches open the same text div, which the closing tags
				// after the body end.
				htmlData += "<div align='center' style='padding-bottom:10px;'><img class='flame' src='" + TextUtils.htmlEncode(image) + "' width='100%'></div><div align='left' style='line-height:140%;letter-spacing: 1px;font-size:17px;color:#222222;padding:0px;width:100%;box-sizing:border-box;padding-bottom:10px;'>";
			} else {
				htmlData += "<div align='left' style='line-height:140%;letter-spacing: 1px;font-size:17px;color:#222222;padding:0px;width:100%;box-sizing:border-box;padding-bottom:10px;'>";
			}
			htmlData += htmlContent +
					"</div>" +
					"</div>" +

					"</td>" +
					"</tr>" +
					"</table>";


			htmlData +=
					"</body>" +
					"</html>";

			WebView wv = (WebView) this.findViewById(R.id.webview);
			// setLayerType exists only from Honeycomb on, so older releases skip the call.
			if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
				wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
			wv.setBackgroundColor(Color.TRANSPARENT);
			// The base URL points at the app's drawable resources, so the relative names
			// main_bg.png and topics_list_shape.png in the page load from there.
			wv.loadDataWithBaseURL("file:///android_res/drawable/", htmlData, "text/html", "utf-8", null);

			ImageButton back = (ImageButton)findViewById(R.id.display_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts a fresh list screen rather than calling finish on this one.
					Intent intent = new Intent(TopicsDetailActivity.this, TopicsListActivity.class);
					startActivity(intent);
				}
			});
		}

		// ホーム画面へ
		ImageButton home = (ImageButton)findViewById(R.id.top_footer_btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicsDetailActivity.this, HomeTopActivity.class);
				startActivity(intent);
			}
		});

		// お知らせ一覧へ
		ImageButton topics = (ImageButton)findViewById(R.id.top_footer_btn_topics);
		topics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicsDetailActivity.this, TopicsListActivity.class);
				startActivity(intent);
			}
		});

		// カード一覧へ
		ImageButton card = (ImageButton)findViewById(R.id.top_footer_btn_card);
		card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicsDetailActivity.this, CardListActivity.class);
				startActivity(intent);
			}
		});

		//ホームページへ
		ImageButton site = (ImageButton)findViewById(R.id.top_footer_btn_site);
		site.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicsDetailActivity.this, HomePageActivity.class);
				// The options menu's homepage item sends the same two extras.
				intent.putExtra("url", "http://www.clinic-site.example/");
				intent.putExtra("active", "0");
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Only this item closes the screen; every case, including the navigating ones, still
			// returns whatever the superclass method gives.
			case R.id.end_settings:{
				finish();
				break;
			}
			case R.id.hometop_settings: {
				Intent intent = new Intent(this, HomeTopActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.topics_settings: {
				Intent intent = new Intent(this, TopicsListActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.card_settings: {
				Intent intent = new Intent(this, CardListActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.homepage_settings: {
				Intent intent = new Intent(this, HomePageActivity.class);
				intent.putExtra("url", "http://www.clinic-site.example/");
				intent.putExtra("active", "0");
				startActivity(intent);
				break;
			}
			default: {
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Queries every topics row whose type equals the argument and copies title, content, image,
	 * post date, start and end into the fields. Cursor positions 3, 4, 6, 7, 8 and 9 follow
	 * SQLiteDBHelper.COLUMN_LIST, so post_use at 5 is skipped. Every exception is swallowed, and
	 * the fields are replaced only after all rows are read, so a failure keeps their earlier
	 * values; a null column makes new String throw and takes that path. Cursor and database are
	 * closed in finally blocks even on error.
	 */
	private void setArticleArray(int type) {
		SQLiteDatabase db = null;
		// Each call builds a new helper rather than using getInstance's shared one, and closes the
		// database it opened in the outer finally.
		try {
			// 読み込みモードみたい。参照するだけ
			db = new SQLiteDBHelper(this).getReadableDatabase();
			Cursor c = null;
			try {
				List<String> titleList = new ArrayList<String>();
				List<String> contentList = new ArrayList<String>();
				List<String> imageList = new ArrayList<String>();
				List<String> postDateList = new ArrayList<String>();
				List<String> startList = new ArrayList<String>();
				List<String> endList = new ArrayList<String>();

				String[] whereArgs = {String.valueOf(type)};
				// SELECTクエリを発行
				c = db.query(SQLiteDBHelper.DB_TABLE, SQLiteDBHelper.COLUMN_LIST, "type=?", whereArgs, null, null, null);

				while (c.moveToNext()) {
					titleList.add(new String(c.getString(3)));
					contentList.add(new String(c.getString(4)));
					imageList.add(new String(c.getString(6)));
					postDateList.add(new String(c.getString(7)));
					startList.add(new String(c.getString(8)));
					endList.add(new String(c.getString(9)));
				}
				// List→配列に変換
				String[] titleArray = titleList.toArray(new String[0]);
				String[] contentArray = contentList.toArray(new String[0]);
				String[] imageArray = imageList.toArray(new String[0]);
				String[] postDateArray = postDateList.toArray(new String[0]);
				String[] startArray = startList.toArray(new String[0]);
				String[] endArray = endList.toArray(new String[0]);
				// インスタンス変数の配列に格納
				topicsTitleArray = titleArray;
				topicsContentArray = contentArray;
				topicsImageArray = imageArray;
				topicsPostDateArray = postDateArray;
				topicsStartArray = startArray;
				topicsEndArray = endArray;
			} catch (Exception e) {
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	protected void onRestart() {
		// Reloads the rows and read flags, so read marks stored while this screen was stopped
		// change the badge on return.
		super.onRestart();

		// お知らせの既読数を計算
		TopicsInfoSetting();
	}

	/**
	 * Fills the arrays with type-1 rows, then counts rows whose read flag is absent or false and
	 * shows that number on the footer badge, hiding badge and label at zero. The loop repeats
	 * setArticleArray until one call returns without throwing. With null arrays the length stays 0
	 * and the badge is hidden. For example three rows with one marked read show 2.
	 */
	private void TopicsInfoSetting() {
		// ArticleArrayをセット
		Boolean error = true;
		while (error) {
			try {
				error = false;
				setArticleArray(1);
			} catch (Exception e) {
				error = true;
			}
		}

		Integer topicsLength = 0;
		if (topicsTitleArray != null) {
			topicsLength = topicsTitleArray.length;
		}
		// Preferenceから既読情報を取得
		SharedPreferences readInfo = getSharedPreferences("read_info", Activity.MODE_PRIVATE);
		ImageView im = (ImageView)findViewById(R.id.footer_topics_newicon);
		TextView cnt = (TextView)findViewById(R.id.footer_topics_new_cnt_label);
		// 未読記事数を計算
		int newCnt = 0;
		for (int i = 0; i < topicsLength; i++) {
			if (!readInfo.getBoolean(topicsTitleArray[i] + topicsPostDateArray[i], false)) {
				newCnt++;
			}
		}

		if (newCnt > 0) {
			im.setVisibility(View.VISIBLE);
			cnt.setVisibility(View.VISIBLE);
			cnt.setText(String.valueOf(newCnt));
		} else {
			im.setVisibility(View.GONE);
			cnt.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks before dialing: OK starts ACTION_DIAL with the tel_no string, which opens the dialer
	 * with the number filled in rather than placing the call.
	 */
	private void telDialog() {
		// ダイアログの生成
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(this.getString(R.string.app_name));
		dialog.setMessage(this.getString(R.string.tel_no_str) + "\n" + this.getString(R.string.dialog_message_tell));
		String ok = this.getString(R.string.dialog_ok);
		String ng = this.getString(R.string.dialog_ng);
		dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("tel:" + TopicsDetailActivity.this.getString(R.string.tel_no));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		dialog.setNegativeButton(ng, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create().show();
	}

	/**
	 * Asks before showing the address resource on a map. getApplicationInfo throws
	 * NameNotFoundException when the maps package is missing; then the store's market: link is
	 * tried, and if no app handles it, ActivityNotFoundException leads to the store's https page.
	 */
	private void accessDialog() {
		AlertDialog.Builder dialogAccess = new AlertDialog.Builder(this);
		dialogAccess.setTitle(this.getString(R.string.app_name));
		dialogAccess.setMessage(this.getString(R.string.dialog_message_map));
		String ok = this.getString(R.string.dialog_ok);
		String ng = this.getString(R.string.dialog_ng);
		dialogAccess.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String geoUrl = TopicsDetailActivity.this.getString(R.string.address);
				// OSに地図アプリが入ってるか下調べ
				try {
					PackageManager pm = getPackageManager();
					String packageName = "com.google.android.apps.maps";
					pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

					Intent intentCall = new Intent();
					intentCall.setAction(Intent.ACTION_VIEW);
					// The geo:0,0?q= form asks the map app to search for the address text instead
					// of going to fixed coordinates.
					geoUrl = "geo:0,0?q=" + geoUrl;
					intentCall.setData(Uri.parse(geoUrl));
					startActivity(intentCall);
				} catch (PackageManager.NameNotFoundException e) {
					// インストールされてない場合はPlayストアリンクへ飛ばす
					try {
						Intent launchPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.apps.maps"));
						startActivity(launchPlayStore);
					} catch (ActivityNotFoundException anf) {
						Intent launchPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.apps.maps"));
						startActivity(launchPlayStore);
					}
				}
			}
		});
		dialogAccess.setNegativeButton(ng, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialogAccess.create().show();
	}

	/**
	 * Asks before opening url with ACTION_VIEW; url is final so the click listener can read it.
	 */
	private void openWeb(final String url) {
		AlertDialog.Builder dialogAccess = new AlertDialog.Builder(this);
		dialogAccess.setTitle(this.getString(R.string.app_name));
		dialogAccess.setMessage(this.getString(R.string.dialog_message_web));
		String ok = this.getString(R.string.dialog_ok);
		String ng = this.getString(R.string.dialog_ng);
		dialogAccess.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		dialogAccess.setNegativeButton(ng, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialogAccess.create().show();
	}

}
