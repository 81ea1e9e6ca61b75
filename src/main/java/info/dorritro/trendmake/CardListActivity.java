/*
 * Shows the saved cards as a list and keeps the footer's unread-topic badge current, both read
 * from the local SQLite database. TopicsInfoSetting is the one reload path: it fills the parallel
 * topic arrays through setArticleArray, counts unread topics against the read_info preferences,
 * fills the parallel card arrays through setCardArray and rebuilds the list adapter. onCreate,
 * onRestart and a confirmed delete all call it. A tap stores the card id in card_id, checks
 * storage and camera permissions, and opens the detail screen either at once or from the
 * permission callback. A long press deletes the card after a confirmation dialog, while footer
 * buttons, the options menu and the text links start other screens.
 */
package info.dorritro.trendmake;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps and long presses on its own ListView; a row's position is the index into
 * cardIdArray, cardNameArray and cardPathArray because the rows are built from those arrays in the
 * same order.
 */
public class CardListActivity extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	/**
	 * Request code passed to requestPermissions in onItemClick and matched in
	 * onRequestPermissionsResult; any other code is ignored there.
	 */
	public final int PERMISSON_REQUEST = 20;
	/**
	 * Id of the last tapped card, kept in a field because the permission result arrives later in a
	 * separate callback that only carries the request code.
	 */
	String card_id;

	/**
	 * Topic columns loaded by setArticleArray; the seven arrays are parallel, so index i of each
	 * describes the same row, and they stay null until a load succeeds.
	 */
	String[] topicsTitleArray;
	String[] topicsContentArray;
	String[] topicsUseArray;
	String[] topicsImageArray;
	String[] topicsPostDateArray;
	String[] topicsStartArray;
	String[] topicsEndArray;
	/**
	 * Card columns from setCardArray, parallel and ordered by descending id; these back the list
	 * rows.
	 */
	String[] cardIdArray;
	String[] cardNameArray;
	String[] cardPathArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list);

		// Data is loaded and the list built before the buttons are wired, so the delete link's
		// visibility is already set from the card count.
		TopicsInfoSetting();

		SharedPreferences sharedPreferences = getSharedPreferences("Gallery", MODE_PRIVATE);
		// commit writes synchronously; the key is dropped every time this screen is created.
		SharedPreferences.Editor e = sharedPreferences.edit();
		//写真を１つ戻すようにする
		e.remove("photo_gallery");
		e.commit();

		ImageButton mImageButton_home = (ImageButton)findViewById(R.id.top_footer_btn_home);
		mImageButton_home.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardListActivity.this,HomeTopActivity.class);
				startActivity(intent);
			}
		});
		ImageButton mImageButton_topics = (ImageButton)findViewById(R.id.top_footer_btn_topics);
		mImageButton_topics.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardListActivity.this,TopicsListActivity.class);
				startActivity(intent);
			}
		});
		ImageButton mImageButton_card = (ImageButton)findViewById(R.id.top_footer_btn_card);
		mImageButton_card.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starts a fresh instance of this same screen on top of the current one, which
				// loads again from the database in its own onCreate.
				Intent intent = new Intent(CardListActivity.this,CardListActivity.class);
				startActivity(intent);
			}
		});
		ImageButton mImageButton_site = (ImageButton)findViewById(R.id.top_footer_btn_site);
		mImageButton_site.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardListActivity.this,HomePageActivity.class);
				String url = "http://www.sample-clinic.example/";
				intent.putExtra("url",url);
				intent.putExtra("active", "0");
				startActivity(intent);
			}
		});

		//「登録」
		TextView mTextView_regist = (TextView)findViewById(R.id.back);
		mTextView_regist.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardListActivity.this,CardRegisterActivity.class);
				startActivity(intent);
			}
		});
		//「削除」
		TextView mTextView_delete = (TextView)findViewById(R.id.delete);
		mTextView_delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardListActivity.this,CardListDeleteActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions , @NonNull int[] grantResults) {
		switch (requestCode) {
			case PERMISSON_REQUEST:
				// Permission results are 0 for granted and -1 for denied, so the sum is 0 only
				// when both the storage and the camera result, in the order requested in
				// onItemClick, are granted; for example 0 + -1 gives -1 and shows the toast.
				if (grantResults.length > 0 && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					// card_id was stored by onItemClick before the request, so the detail screen
					// opens for the card that was tapped.
					Intent intent = new Intent(this, CardDetailActivity.class);
					intent.putExtra("card_id", card_id);
					startActivity(intent);

				} else {
					// 返答結果による後の処理
					Toast.makeText(this, getString(R.string.enable_permission_msg), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.hometop_settings:
				Intent intent_home = new Intent(this,HomeTopActivity.class);
				startActivity(intent_home);
				break;
			case R.id.topics_settings:
				Intent intent_topics = new Intent(this,TopicsListActivity.class);
				startActivity(intent_topics);
				break;
			case R.id.card_settings:
				Intent intent_card = new Intent(this,CardListActivity.class);
				startActivity(intent_card);
				break;
			case R.id.homepage_settings:
				Intent intent_homepage = new Intent(this,HomePageActivity.class);
				String url = "http://www.sample-clinic.example/";
				intent_homepage.putExtra("url", url);
				intent_homepage.putExtra("active","0");
				startActivity(intent_homepage);
				break;
			case R.id.end_settings:
				//ACTIVITY結了
				finish();
				break;
			default:
				break;
		}
		// Every case still reaches the superclass call, so its result is what gets returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

		// カード詳細画面表示
		card_id = cardIdArray[position];

		//2.以下で許可がとれてるか一旦チェックし、とれてなければ許可申請ダイアログを出す
		//第二引数にストレージ用許可情報とカメラ用許可情報を加えている
		int permissionCheck_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE );
		int permissionCheck_camera = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
		// Same sum check as the permission callback: storage 0 and camera -1 give -1, so any
		// missing permission triggers the request dialog.
		if ((permissionCheck_storage + permissionCheck_camera)!= PackageManager.PERMISSION_GRANTED) {

			// The answer arrives in onRequestPermissionsResult, which opens the detail screen only
			// if both are granted.
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},PERMISSON_REQUEST);

		} else {
			// 両方の許可が既に有るとき
			Intent intent = new Intent(this, CardDetailActivity.class);
			intent.putExtra("card_id", card_id);
			startActivity(intent);

		}

	}

	/**
	 * ロングタップイベント
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		//問い合わせする親ダイアログ
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		//タイトル
		ad.setTitle(getString(R.string.app_name));
		ad.setMessage("削除しますか？");
		//okボタン設定
		String str_ok = getString(R.string.dialog_ok);
		//okだったときのメッセージ
		final String delete_msg = "削除しました";
		//ngボタン設定
		String strng = getString(R.string.dialog_ng);

		// The id is captured now because the dialog's click runs later, after the arrays may have
		// been replaced by a reload.
		final String deleteId = cardIdArray[position];

		//Okボタン設定
		ad.setPositiveButton(str_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				SQLiteDBHelper mSQLiteDBHelper = SQLiteDBHelper.getInstance(CardListActivity.this);
				SQLiteDatabase mSQLiteDatabase = mSQLiteDBHelper.getWritableDatabase();
				// Deletes by primary key, then the following TopicsInfoSetting call rebuilds the
				// arrays and the adapter so the removed card disappears and positions stay aligned
				// with cardIdArray.
				mSQLiteDatabase.delete("tblKusumeAhpCard", "_id = ?", new String[]{ deleteId });
                //最初のデータを読み込み
                TopicsInfoSetting();
				Toast.makeText(CardListActivity.this, delete_msg, Toast.LENGTH_SHORT).show();
			}
		});
		//NGボタンの設定
		ad.setNegativeButton(strng, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		ad.create().show();

		// Returning true consumes the long press so the normal item click does not also fire.
		return true;
	}


	/**
	 * 配列にデータセット
	 * @param type
	 */
	private void setArticleArray(int type) {
		SQLiteDatabase db = null;
		try {
			SQLiteDBHelper helper = new SQLiteDBHelper(this);
			//参照可能データベース取得
			db = helper.getReadableDatabase();
			List<String> titleList = new ArrayList<String>();
			List<String> contentList = new ArrayList<String>();
			List<String> useList = new ArrayList<String>();
			List<String> imageList = new ArrayList<String>();
			List<String> postDateList = new ArrayList<String>();
			List<String> startList = new ArrayList<String>();
			List<String> endList = new ArrayList<String>();

			// type is bound as a string argument; TopicsInfoSetting only asks for type 1.
			String[] selectionArgs = { String.valueOf(type) };
			Cursor cursor = db.query("tblKusumeAhp", SQLiteDBHelper.COLUMN_LIST, "type=?", selectionArgs, null, null, null);
			try {
				while (cursor.moveToNext()) {
					// Columns are read by position in SQLiteDBHelper.COLUMN_LIST: indices 3 to 9
					// fill the seven lists in step, one entry per row.
					titleList.add(new String(cursor.getString(3)));
					contentList.add(new String(cursor.getString(4)));
					useList.add(new String(cursor.getString(5)));
					imageList.add(new String(cursor.getString(6)));
					postDateList.add(new String(cursor.getString(7)));
					startList.add(new String(cursor.getString(8)));
					endList.add(new String(cursor.getString(9)));

				}

				String[] titleArray = titleList.toArray(new String[0]);
				String[] contentArray = contentList.toArray(new String[0]);
				String[] useArray = useList.toArray(new String[0]);
				String[] imageArray = imageList.toArray(new String[0]);
				String[] postDateArray = postDateList.toArray(new String[0]);
				String[] startArray = startList.toArray(new String[0]);
				String[] endArray = endList.toArray(new String[0]);

				// Fields are replaced only after the whole cursor is read; if anything throws
				// earlier, the previous arrays, or null on the first load, stay in place.
				topicsTitleArray = titleArray;
				topicsContentArray = contentArray;
				topicsUseArray = useArray;
				topicsImageArray = imageArray;
				topicsPostDateArray = postDateArray;
				topicsStartArray = startArray;
				topicsEndArray = endArray;

			} finally {
				//カーソルを閉じる
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {

		} finally {
			//データベース閉じる
			if(db != null){
				// Exceptions are swallowed above, so callers never see a failure; the database is
				// closed whether or not the read worked.
				db.close();
			}
		}
	}

	/**
	 * 配列にデータセット
	 */
	private void setCardArray() {
		SQLiteDatabase db = null;
		try {
			SQLiteDBHelper helper = new SQLiteDBHelper(this);
			//参照可能データベース取得
			db = helper.getReadableDatabase();
			List<String> cardIdList = new ArrayList<String>();
			List<String> cardNameList = new ArrayList<String>();
			List<String> cardPathList = new ArrayList<String>();

            // Sorting by descending _id lists a larger id first.
            String order_by = "_id Desc";
			// An empty selection adds no WHERE clause, so all cards are returned.
			Cursor cursor = db.query("tblKusumeAhpCard", SQLiteDBHelper.COLUMN_LIST_CARD, "", null, null, null, order_by);

			try {
				while (cursor.moveToNext()) {
					cardIdList.add(new String(cursor.getString(0)));
					cardNameList.add(new String(cursor.getString(1)));
					// A NULL path is stored as an empty string so the row is still added and the
					// three lists stay the same length.
					cardPathList.add(cursor.isNull(2) ? "" : new String(cursor.getString(2)));
				}
				String[] cardIdArray = cardIdList.toArray(new String[0]);
				String[] cardNameArray = cardNameList.toArray(new String[0]);
				String[] cardPathArray = cardPathList.toArray(new String[0]);

				// As with the topics, the fields change only after a complete read; on failure
				// they keep their previous values.
				this.cardIdArray = cardIdArray;
				this.cardNameArray = cardNameArray;
				this.cardPathArray = cardPathArray;

			} finally {
				//カーソルを閉じる
				if (cursor != null) {
					cursor.close();
				}

			}

		} catch (Exception e) {

		} finally {
			//データベースを閉じる
			if(db != null){
				db.close();
			}
		}

	}
	@Override
	protected void onRestart() {
		// Runs when the user returns to this screen, for example after registering or deleting a
		// card elsewhere, so the list and badge match the current database.
		super.onRestart();
		//TopicsInfoを再セット
		TopicsInfoSetting();
	}



	/**
	 * TopicsInfoの表示初期化
	 */
	private void TopicsInfoSetting(){
		// Because setArticleArray catches its own exceptions, the call returns normally and the
		// loop ends after its first pass.
		Boolean error = true;
		//「ERROR」ないなら表示・・
		while(error){
			try {
				//失敗する可能性
				setArticleArray(1);
				error = false;
			} catch(Exception e){
				error = true;
			}
		}
		Integer topicsLength = 0;
		// Still null means no load has ever succeeded; an empty table gives a zero-length array
		// instead and shows no toast.
		if(topicsTitleArray == null){
			Toast.makeText(this, getString(R.string.no_topics_message), Toast.LENGTH_LONG ).show();
		}else{
			topicsLength = topicsTitleArray.length;
		}

		// 既読情報を取得
		SharedPreferences read_info = getSharedPreferences("read_info", MODE_PRIVATE);
		//フッターの新着アイコン
		ImageView mImageView_newIcon = (ImageView)findViewById(R.id.footer_topics_newicon);
		//フッターの新着件数
		TextView mTextView_new_cnt_label = (TextView)findViewById(R.id.footer_topics_new_cnt_label);
		int unread_cnt = 0;

		for (int i = 0; i < topicsLength; i++) {
			// A topic counts as read only if read_info holds true under its title joined directly
			// to its post date; a missing key counts as unread, so with three topics and one such
			// key set the badge shows 2.
			if(!read_info.getBoolean(topicsTitleArray[i] + topicsPostDateArray[i], false)){
				unread_cnt++;
			}
		}

		if (unread_cnt > 0) {
			mImageView_newIcon.setVisibility(View.VISIBLE);
			mTextView_new_cnt_label.setVisibility(View.VISIBLE);
			mTextView_new_cnt_label.setText(String.valueOf(unread_cnt));
		} else {
			mImageView_newIcon.setVisibility(View.GONE);
			mTextView_new_cnt_label.setVisibility(View.GONE);
		}


		//コンテナ的な
		List<Map<String, String>> listview_data = new ArrayList<Map<String, String>>();

		Integer cardLength = 0;
		// Cards are reloaded on every call so additions and deletions show before the list is
		// rebuilt.
		setCardArray();
		if(cardNameArray == null){
			Toast.makeText(this,getString(R.string.no_card_message),Toast.LENGTH_LONG).show();
		}else{
			cardLength = cardNameArray.length;
		}
		// With no cards there is nothing to delete, so the delete link is hidden; it shows again
		// once a reload finds cards.
		if(cardLength==0){
			TextView mTextView_delete = (TextView)findViewById(R.id.delete);
			mTextView_delete.setVisibility(View.GONE);
		}else{
			findViewById(R.id.delete).setVisibility(View.VISIBLE);
		}
		// One map per card, in array order, so the adapter position equals the index used by
		// onItemClick and onItemLongClick.
		for (int i = 0; i < cardLength; i++) {
			Map<String, String> item = new HashMap<String, String>();
			// The keys are only labels matched against from below; key_date holds the card name
			// and key_title the image path.
			item.put("key_date", cardNameArray[i]);
			item.put("key_title", cardPathArray[i]);

			listview_data.add(item);
		}

		String[] from = { "key_date","key_title"};
		int[] to = { R.id.card_name, R.id.topics_title };

		// A new adapter replaces the old one on every reload instead of updating it in place.
		CustomAdapter listview_adapter = new CustomAdapter(this, listview_data, R.layout.card_list_rows, from, to);

		ListView lv = (ListView)findViewById(R.id.listview);
		lv.setAdapter(listview_adapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
	}
	/**
	 *  電話 .上部の呼び出しボタンのアクション
	 */
	private void telDialog(){
		//問い合わせする親ダイアログ
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		//タイトル
		ad.setTitle(getString(R.string.app_name));
		// The message puts the number string and the prompt on two lines.
		ad.setMessage(getString(R.string.tel_no_str) + "\n"+ getString(R.string.dialog_message_tell));
		//okボタン設定
		String str_ok = getString(R.string.dialog_ok);
		//ngボタン設定
		String strng = getString(R.string.dialog_ng);

		//Okボタン設定
		ad.setPositiveButton(str_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call, so no call permission is needed.
                Uri uri = Uri.parse("tel:" + getString(R.string.tel_no));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
			}
		});
		//NGボタンの設定
		ad.setNegativeButton(strng, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		ad.create().show();
	}
	/**
	 * 位置情報アクセス。上部のアクセスボタン。
	 */
	private void accessDialog(){
		//問い合わせする親ダイアログ
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		//タイトル
		ad.setTitle(getString(R.string.app_name));
		ad.setMessage(getString(R.string.dialog_message_map));
		//okボタン設定
		String str_ok = getString(R.string.dialog_ok);
		//ngボタン設定
		String strng = getString(R.string.dialog_ng);

		//Okボタン設定
		ad.setPositiveButton(str_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String appId = "com.google.android.apps.maps";
				try{
					String mapUrl = getString(R.string.address);
					PackageManager pack = getPackageManager();
  					// getApplicationInfo throws NameNotFoundException when the maps package is not
  					// installed, which sends control to the store fallback below.
  					pack.getApplicationInfo(appId, PackageManager.GET_META_DATA);
  					Intent intent01 = new Intent();
  					intent01.setAction(Intent.ACTION_VIEW);
  					// A geo URI with 0,0 and a q parameter asks the map app to search for the
  					// address string rather than show a fixed coordinate.
  					Uri mapUri = Uri.parse("geo:0,0?q=" + mapUrl);
  					intent01.setData(mapUri);
  					startActivity(intent01);
  				} catch (PackageManager.NameNotFoundException e) {
  					// The market scheme opens the store app; if nothing handles it,
  					// ActivityNotFoundException leads to the same page over https instead.
  					try {
  						Intent goToMarket = new Intent(Intent.ACTION_VIEW,
  								Uri.parse("market://details?id=" + appId));
  						startActivity(goToMarket);
  					} catch (ActivityNotFoundException e01){
  						startActivity(new Intent(Intent.ACTION_VIEW,
  								Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
  					}
  				}
			}
		});
		//NGボタンの設定
		ad.setNegativeButton(strng, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		ad.create().show();
	}
	/**
	 * Webアクセス。上部のホームページボタン。
	 */
	private void openWeb(final String url){
		//問い合わせする親ダイアログ
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		//タイトル
		ad.setTitle(getString(R.string.app_name));
		ad.setMessage(getString(R.string.dialog_message_web));
		//okボタン設定
		String str_ok = getString(R.string.dialog_ok);
		//ngボタン設定
		String strng = getString(R.string.dialog_ng);

		//Okボタン設定
		ad.setPositiveButton(str_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
  				// Opens whatever app handles the given address, only after the user confirms.
  				Uri uri = Uri.parse(url);
  				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
  				startActivity(intent);
			}
		});
		//NGボタンの設定
		ad.setNegativeButton(strng, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		ad.create().show();
	}


	/**
	 * カスタムアダプタクラス
	 */
	public class CustomAdapter extends SimpleAdapter {

		/**
		 * Reassigned on every getView call from the activity's inflater.
		 */
		LayoutInflater mLayoutInflater;

		public CustomAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * Builds each row itself instead of calling the superclass, so only the card name from
		 * key_date is shown, and a new row is inflated every time rather than reusing convertView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			//layoutInfrateを代入
			mLayoutInflater = getLayoutInflater();
			//layout=>viewに変換
			View row = mLayoutInflater.inflate(R.layout.card_list_rows, parent,false);
			//getItemAtPosition
			Map<String, String> map = (Map<String, String>) ((ListView) parent).getItemAtPosition(position);

			TextView cardNameTextView = (TextView) row.findViewById(R.id.card_name);
			String cardName = map.get("key_date");
			cardNameTextView.setText(cardName);

			return row;
		}
	}
}
