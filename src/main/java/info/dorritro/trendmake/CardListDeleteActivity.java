/*
 * Shows the stored cards as a checkable list and deletes the checked ones from the card table once
 * the user confirms. onCreate and onRestart both call TopicsInfoSetting. That method first loads
 * topics to count unread ones for the footer badge. It then loads cards through setCardArray and
 * builds the list, adding one false entry per card to cardCheckedArray. Row taps flip entries in
 * cardCheckedArray; CustomAdapter reads them when drawing rows, and the delete handler reads them
 * to pick ids from cardIdArray at the same positions.
 */
package info.dorritro.trendmake;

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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
 * 診察券を選択して削除する画面のクラスです。
 */
public class CardListDeleteActivity extends Activity implements AdapterView.OnItemClickListener {


	/**
	 * Parallel arrays filled by setArticleArray, one entry per topic row in cursor order; in this
	 * class only the title and post date are read, to build the unread keys.
	 */
	String[] topicsTitleArray;
	String[] topicsContentArray;
	String[] topicsUseArray;
	String[] topicsImageArray;
	String[] topicsPostDateArray;
	String[] topicsStartArray;
	String[] topicsEndArray;

	/**
	 * Parallel arrays filled by setCardArray, highest _id first; index i in each of them, in
	 * cardCheckedArray and in the list position all refer to the same card.
	 */
	String[] cardIdArray;
	String[] cardNameArray;
	String[] cardPathArray;

	/**
	 * Selection flag per list position, cleared and refilled with false in TopicsInfoSetting so
	 * its size matches the number of cards loaded.
	 */
	List<Boolean> cardCheckedArray = new ArrayList<Boolean>();


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list_delete);

		// Fills cardIdArray and cardCheckedArray, which the delete handler below depends on.
		TopicsInfoSetting();

		//フッター部分の設定です。
		ImageButton imageButton = (ImageButton)findViewById(R.id.top_footer_btn_home);
		imageButton.setOnClickListener(new View.OnClickListener(){
			//ボタンクリック時の処理です。
			public void onClick(View v){
				Intent i = new Intent(CardListDeleteActivity.this, HomeTopActivity.class);
				startActivity(i);
			}});
		imageButton = (ImageButton)findViewById(R.id.top_footer_btn_topics);
		imageButton.setOnClickListener(new View.OnClickListener(){
			//ボタンクリック時の処理です。
			public void onClick(View v){
				Intent i = new Intent(CardListDeleteActivity.this, TopicsListActivity.class);
				startActivity(i);
			}});
		imageButton = (ImageButton)findViewById(R.id.top_footer_btn_card);
		imageButton.setOnClickListener(new View.OnClickListener(){
			//ボタンクリック時の処理です。
			public void onClick(View v){
				Intent i = new Intent(CardListDeleteActivity.this, CardListActivity.class);
				startActivity(i);
			}});
		imageButton = (ImageButton)findViewById(R.id.top_footer_btn_site);
		imageButton.setOnClickListener(new View.OnClickListener(){
			//ボタンクリック時の処理です。
			public void onClick(View v){
				Intent i = new Intent(CardListDeleteActivity.this, HomePageActivity.class);
				// The options menu's homepage entry sends the same url and active extras.
				i.putExtra("url", "http://www.clinic.example/");
				i.putExtra("active", "0");
				startActivity(i);

			}});

		TextView back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			//戻るボタンの設定です。
			public void onClick(View v){
				// Closes the screen without writing anything.
				CardListDeleteActivity.this.finish();
			}});

		TextView delete = (TextView)findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener(){
			//削除ボタンの設定です。
			public void onClick(View v){
				AlertDialog.Builder dialog = new AlertDialog.Builder(CardListDeleteActivity.this);
				dialog.setTitle(getString(R.string.app_name));
				dialog.setMessage("選択した診察券を削除しますか？");
				String ok = getString(R.string.dialog_ok);
				String ng = getString(R.string.dialog_ng);
				dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SQLiteDBHelper dbHelper = SQLiteDBHelper.getInstance(CardListDeleteActivity.this);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						// Deletes the row whose _id matches each checked position; e.g. ids
						// {7,5,2} with flags {false,true,true} remove rows 5 and 2. Each delete is
						// its own statement, with no transaction opened here.
						for(int i = 0; i < cardIdArray.length; i++){
							if(cardCheckedArray.get(i)){
								db.delete("tblKusumeAhpCard", "_id = " + cardIdArray[i],null);
							}
						}
						// The screen closes after deleting rather than rebuilding its list.
						CardListDeleteActivity.this.finish();
						Toast.makeText(CardListDeleteActivity.this, "削除しました", Toast.LENGTH_SHORT).show();
					}
				});
				// The empty handler only lets the dialog close, so the current selection is kept.
				dialog.setNegativeButton(ng, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog ad = dialog.create();
				ad.show(); 
			}});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	/* メニュー選択時のメソッド */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		// Each case opens another screen or ends this one, and the result of super is returned
		// whether or not an id matched.
		switch (item.getItemId()) {

		case R.id.hometop_settings:
			i = new Intent(this, HomeTopActivity.class);
			startActivity(i);
			break;
		case R.id.topics_settings:
			i = new Intent(this, TopicsListActivity.class);
			startActivity(i);
			break;
		case R.id.card_settings:
			i = new Intent(this, CardListActivity.class);
			startActivity(i);
			break;
		case R.id.end_settings:
			// Finishes only this activity.
			this.finish();
			break;
		case R.id.homepage_settings:
			i = new Intent(this, HomePageActivity.class);
			i.putExtra("url", "http://www.clinic.example/");
			i.putExtra("active", "0");
			startActivity(i);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Toggles the row's check box from code, so a tap anywhere on the row flips both the box
		// and the flag at that position.
		CheckBox CardCheckedChBox = (CheckBox) view.findViewById(R.id.chk);
		CardCheckedChBox.setChecked(!CardCheckedChBox.isChecked());
		if(CardCheckedChBox.isChecked()) {
			view.setBackgroundColor(Color.parseColor("#9cb7f1"));
			cardCheckedArray.set(position, true);
		} else {
			// Alpha 00 makes the row background fully transparent again.
			view.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			cardCheckedArray.set(position, false);
		}
		TextView delete = (TextView)findViewById(R.id.delete);
		// Sets the delete button to GONE for each unchecked flag until the first checked one,
		// which makes it VISIBLE and stops; e.g. {false,true} ends VISIBLE, {false,false} ends
		// GONE. An empty list leaves the visibility unchanged.
		for(int i = 0; i < cardCheckedArray.size(); i++){
			if(cardCheckedArray.get(i)){
				delete.setVisibility(View.VISIBLE);
				break;
			}
			delete.setVisibility(View.GONE);
		}

	}
	/* ListViewに表示するクラス */
	public class CustomAdapter extends SimpleAdapter {
		/**
		 * Reassigned on every getView call.
		 */
		LayoutInflater mLayoutInflater;

		/**
		 * コンストラクタ。上位クラスのコンストラクタを呼ぶだけ。
		 */
		public CustomAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@SuppressWarnings("unchecked")
		public View getView(int position, View convertView, ViewGroup parent) {
			mLayoutInflater = getLayoutInflater();
			View v = mLayoutInflater.inflate(R.layout.card_list_delete_rows, parent, false);
			// positionからデータを取得
			ListView listView = (ListView) parent;
			// The item is a HashMap built in TopicsInfoSetting, so the unchecked cast holds.
			Map<String, String> data = (Map<String, String>) listView.getItemAtPosition(position);

			TextView nameTextView =(TextView)v.findViewById(R.id.card_name);
			// The card name is stored under key_date; the path stored under key_title is not put
			// on the row here.
			nameTextView.setText(data.get("key_date"));
			// A redrawn row shows whether its card is still marked for deletion.
			if(cardCheckedArray.get(position)) {
				((CheckBox) v.findViewById(R.id.chk)).setChecked(true);
				v.setBackgroundColor(Color.parseColor("#9cb7f1"));
			}

			return v;
		}

	}
	//カードのID、名前と画像のパス
	private void setCardArray(){
		// Reads every card into local lists and publishes them to the three card arrays only after
		// the cursor loop has finished.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			SQLiteDBHelper DBManager = new SQLiteDBHelper(this);
			db = DBManager.getReadableDatabase();
			List<String> cardIdList = new ArrayList<String>();
			List<String> cardNameList = new ArrayList<String>();
			List<String> cardPathList = new ArrayList<String>();
			// An empty selection matches all rows, and ordering by _id descending sets the list
			// order that every parallel array follows.
			cursor = db.query("tblKusumeAhpCard", SQLiteDBHelper.COLUMN_LIST_CARD, "", null, null, null, "_id Desc");
			while (cursor.moveToNext()) {
				cardIdList.add( new String(cursor.getString(0)));
				cardNameList.add( new String(cursor.getString(1)));
				// A null path becomes an empty string, so cardPathArray still has one entry per
				// card.
				cardPathList.add(cursor.isNull(2) ? "" : new String(cursor.getString(2)));
			}
			// If anything above throws, the catch swallows it and these arrays keep their earlier
			// values, which are null on first load; TopicsInfoSetting reports a null name array
			// with a toast.
			cardIdArray = cardIdList.toArray(new String[0]);
			cardNameArray = cardNameList.toArray(new String[0]);
			cardPathArray = cardPathList.toArray(new String[0]);
		} catch (Exception e) {
		}finally{
			// The cursor is closed before its database.
			if(cursor != null) cursor.close();
			if(db != null) db.close();
		}
	}

	@Override
	protected void onRestart() {
		// Returning to the screen reloads topics and cards, and this also resets every selection
		// to unchecked.
		super.onRestart();

		TopicsInfoSetting();
	}

	private  void TopicsInfoSetting(){
		//トピックスの最新情報のセット
		boolean error = true;
		// Calls setArticleArray again while an exception escapes it, stopping after the first call
		// that returns normally.
		while (error) {
			try {
				error = false;
				setArticleArray(1);
			} catch (Exception e) {
				error = true;
			}
		}
		Integer topicsArrayLength = 0;
		// A null title array means no topics were loaded; the length stays 0, so the unread loop
		// below is skipped.
		if(topicsTitleArray == null){
			Toast.makeText(this, getString(R.string.no_topics_message), Toast.LENGTH_LONG).show();
		}else{
			topicsArrayLength = topicsTitleArray.length;
		}
		SharedPreferences data = getSharedPreferences("read_info", Context.MODE_PRIVATE);

		ImageView	imageTopics = (ImageView)findViewById(R.id.footer_topics_newicon);
		TextView	topicstextView = (TextView) findViewById(R.id.footer_topics_new_cnt_label); 
		int count = 0;

		for(int i = 0; i < topicsArrayLength; i++ ){
			// A topic counts as unread unless read_info holds true under its title joined to its
			// post date; e.g. three topics with one stored as true give a badge of 2.
			if(!data.getBoolean(topicsTitleArray[i]+topicsPostDateArray[i],false)){
				count ++;
			}
		}
		// The badge icon and count label are shown or hidden together.
		if(count > 0){
			imageTopics.setVisibility(View.VISIBLE);
			topicstextView.setVisibility(View.VISIBLE);
			topicstextView.setText(String.valueOf(count));
		}else{
			imageTopics.setVisibility(View.GONE);
			topicstextView.setVisibility(View.GONE);
		}

		//カード名、カードパス
		List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		setCardArray();
		Integer cardArrayLength = 0;
		// With no name array, the length stays 0 and an empty list is shown.
		if(cardNameArray == null){
			Toast.makeText(this, getString(R.string.no_card_message), Toast.LENGTH_LONG).show();
		}else{
			cardArrayLength = cardNameArray.length;
		}
		// 再表示時に前回の選択状態が残らないようにする
		cardCheckedArray.clear();
		// Adds one map and one false flag per card, keeping listData, cardCheckedArray and the
		// card arrays aligned by index.
		for(int i = 0; i < cardArrayLength;i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key_date", cardNameArray[i]);
			map.put("key_title", cardPathArray[i]);
			listData.add(map);
			cardCheckedArray.add(false);
		}

		// The from/to mapping is passed on to SimpleAdapter, but the overridden getView fills the
		// row itself.
		CustomAdapter adapter = new CustomAdapter(this, listData, R.layout.card_list_delete_rows, new String[] { "key_date", "key_title" }, new int[] { R.id.card_name, R.id.topics_title });
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		// Row taps go to onItemClick in this class.
		listview.setOnItemClickListener(this);
	}
	//電話番号ダイアログ
	private void telDialog(){
		// Asks for confirmation first; ACTION_DIAL opens the dialer with the number filled in and
		// does not place the call.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// ダイアログの設定
		dialog.setTitle(getString(R.string.app_name));
		dialog.setMessage(getString(R.string.tel_no_str)+"\n"+getString(R.string.dialog_message_tell));
		String ok = getString(R.string.dialog_ok);
		String ng = getString(R.string.dialog_ng);
		dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String telNo =	getString(R.string.tel_no);
				Uri uri = Uri.parse("tel:" + telNo);
				Intent newActivity = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(newActivity);
			}
		});
		dialog.setNegativeButton(ng, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog ad = dialog.create();
		ad.show();
	}
	//ナビ接続ダイアログ
	private void accessDialog(){
		// On confirmation, searches the address resource in the Maps app. If that package is
		// missing, it opens the Maps store page with a market: link, and if nothing handles that,
		// the Play Store web page.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// ダイアログの設定
		dialog.setTitle(getString(R.string.app_name));
		dialog.setMessage(getString(R.string.dialog_message_map));
		String ok = getString(R.string.dialog_ok);
		String ng = getString(R.string.dialog_ng);
		dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String place = getString(R.string.address);  
				final String MAPS_PACKAGE_NAME = "com.google.android.apps.maps";
				try{
					PackageManager pm = getPackageManager();
					// Throws NameNotFoundException when the Maps package is not installed, which
					// sends control to the store fallback.
					pm.getApplicationInfo( MAPS_PACKAGE_NAME,  PackageManager.GET_META_DATA );  

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// A geo URI at 0,0 with a q parameter asks the map app to search for the
					// address text.
					intent.setData(Uri.parse("geo:0,0?q=" + place));
					startActivity(intent);
				}catch(PackageManager.NameNotFoundException e){   
					String url = "market://details?id=" + MAPS_PACKAGE_NAME;
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}catch(ActivityNotFoundException e2){
						// Reached only when no installed app handles market: links.
						url = "https://play.google.com/store/apps/details?id=" + MAPS_PACKAGE_NAME;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
				}
			}
		});
		dialog.setNegativeButton(ng, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog ad = dialog.create();
		ad.show();


	}
	//WEBダイアログ
	private void openWeb(String url){
		// Opens the given url in a viewer app only after the user confirms.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// ダイアログの設定
		dialog.setTitle(getString(R.string.app_name));
		dialog.setMessage(getString(R.string.dialog_message_web));
		String ok = getString(R.string.dialog_ok);
		String ng = getString(R.string.dialog_ng);
		dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(url);
				Intent newActivity = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(newActivity);
			}
		});
		dialog.setNegativeButton(ng, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog ad = dialog.create();
		ad.show();
	}
	//トピックスの最新データをセットする
	private void setArticleArray(int type) {
		// Loads topics whose type column equals the argument, bound as a selection parameter, into
		// the seven topic arrays.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			SQLiteDBHelper DBManager = new SQLiteDBHelper(this);
			db = DBManager.getReadableDatabase();
			List<String> titleList = new ArrayList<String>();
			List<String> contentList = new ArrayList<String>();
			List<String> useList = new ArrayList<String>();
			List<String> imageList = new ArrayList<String>();
			List<String> postDateList = new ArrayList<String>();
			List<String> startList = new ArrayList<String>();
			List<String> endList = new ArrayList<String>();
			String value[] = {String.valueOf(type)};
			cursor = db.query("tblKusumeAhp", SQLiteDBHelper.COLUMN_LIST, "type=?", value, null, null, null);
			while (cursor.moveToNext()) {
				// Columns 3 to 9 of COLUMN_LIST are read as title, content, use, image, post date,
				// start and end.
				titleList.add(new String(cursor.getString(3)));
				contentList.add(new String(cursor.getString(4)));
				useList.add(new String(cursor.getString(5)));
				imageList.add(new String(cursor.getString(6)));
				postDateList.add(new String(cursor.getString(7)));
				startList.add(new String(cursor.getString(8)));
				endList.add(new String(cursor.getString(9)));
			}
			String topicsTitleArrays[] = titleList.toArray(new String[0]);
			String topicsContentArrays[] = contentList.toArray(new String[0]);
			String topicsUseArrays[] = useList.toArray(new String[0]);
			String topicsImageArrays[] = imageList.toArray(new String[0]);
			String topicsPostDateArrays[] = postDateList.toArray(new String[0]);
			String topicsStartArrays[] = startList.toArray(new String[0]);
			String topicsEndArrays[] = endList.toArray(new String[0]);
			// All seven fields are replaced together only after the cursor loop has completed, so
			// they stay the same length.
			topicsTitleArray =  topicsTitleArrays;
			topicsContentArray =  topicsContentArrays;
			topicsUseArray =  topicsUseArrays;
			topicsImageArray =  topicsImageArrays;
			topicsPostDateArray =  topicsPostDateArrays;
			topicsStartArray =  topicsStartArrays;
			topicsEndArray =  topicsEndArrays;
		} catch (Exception e) {
		}finally{
			if(cursor != null) cursor.close();
			if(db != null) db.close();
		}
	}
}
