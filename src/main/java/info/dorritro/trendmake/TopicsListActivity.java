package info.dorritro.trendmake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The topics list: title and post date of each type-1 topic. A tap opens TopicsDetailActivity at
 * that row's position.
 */
public class TopicsListActivity extends FooterActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics_list);
		footerSetting();

		List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		for (int i = 0; i < topicsTitleArray.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("title", topicsTitleArray[i]);
			item.put("date", topicsPostDateArray[i]);
			listData.add(item);
		}
		ListView lv = (ListView) findViewById(R.id.listview);
		lv.setAdapter(new SimpleAdapter(this, listData, android.R.layout.simple_list_item_2,
				new String[]{"title", "date"}, new int[]{android.R.id.text1, android.R.id.text2}));
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TopicsDetailActivity.class);
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
