package info.dorritro.trendmake;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The footer, unread badge and options menu of TopicsListActivity and HomePageActivity, which
 * work like those of the other screens.
 */
class FooterActivity extends Activity {

	String[] topicsTitleArray;
	String[] topicsPostDateArray;

	/**
	 * Hooks the footer buttons and shows the unread badge; call it after setContentView.
	 */
	void footerSetting() {
		footerButton(R.id.top_footer_btn_home, new Intent(this, HomeTopActivity.class));
		footerButton(R.id.top_footer_btn_topics, new Intent(this, TopicsListActivity.class));
		footerButton(R.id.top_footer_btn_card, new Intent(this, CardListActivity.class));
		footerButton(R.id.top_footer_btn_site, siteIntent());
		TopicsInfoSetting();
	}

	private void footerButton(int id, final Intent intent) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}

	private Intent siteIntent() {
		Intent intent = new Intent(this, HomePageActivity.class);
		intent.putExtra("url", "http://www.clinic.example/");
		intent.putExtra("active", "0");
		return intent;
	}

	/**
	 * Loads the type-1 topics in the order TopicsDetailActivity reads them (no ORDER BY), so that a
	 * list position is its "position", and counts those not marked read in "read_info".
	 */
	void TopicsInfoSetting() {
		List<String> titleList = new ArrayList<String>();
		List<String> postDateList = new ArrayList<String>();
		SQLiteDatabase db = new SQLiteDBHelper(this).getReadableDatabase();
		Cursor c = db.query(SQLiteDBHelper.DB_TABLE, SQLiteDBHelper.COLUMN_LIST, "type=?", new String[]{"1"}, null, null, null);
		while (c.moveToNext()) {
			titleList.add(c.getString(3));
			postDateList.add(c.getString(7));
		}
		c.close();
		db.close();
		topicsTitleArray = titleList.toArray(new String[0]);
		topicsPostDateArray = postDateList.toArray(new String[0]);

		SharedPreferences readInfo = getSharedPreferences("read_info", MODE_PRIVATE);
		int newCnt = 0;
		for (int i = 0; i < topicsTitleArray.length; i++) {
			if (!readInfo.getBoolean(topicsTitleArray[i] + topicsPostDateArray[i], false)) {
				newCnt++;
			}
		}
		int visibility = newCnt > 0 ? View.VISIBLE : View.GONE;
		TextView cnt = (TextView) findViewById(R.id.footer_topics_new_cnt_label);
		cnt.setText(String.valueOf(newCnt));
		cnt.setVisibility(visibility);
		((ImageView) findViewById(R.id.footer_topics_newicon)).setVisibility(visibility);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		TopicsInfoSetting();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
				startActivity(siteIntent());
				break;
			case R.id.end_settings:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
