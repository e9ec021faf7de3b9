/*
 * Shows the list of offline map records from the Baidu offline map service and opens the city
 * screen for a tapped row. onCreate sets up the two title-bar buttons, creates and initializes the
 * shared MKOfflineMap with this activity as listener, imports offline data, and only then starts
 * FetchDataTask. The task's background step turns each record into a string map. Its post-execute
 * step hands the list to update, which binds it to the ListView and wires row clicks to
 * OfflineCitiesActivity.
 */
package im.xingzhe.activity.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineProvincesActivity extends BaseActivity implements
		MKOfflineMapListener {

	private MKOfflineMap offline;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province_list);
		((TextView) this.findViewById(R.id.Title)).setText(R.string.map_offline_download_title);
		((TextView) this.findViewById(R.id.Button1)).setText(R.string.map_offline_download_manager);
		((TextView) this.findViewById(R.id.Button1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				manageOnClick();
			}
		});
		((TextView) this.findViewById(R.id.Button2)).setText(R.string.map_offline_download_help);
		((TextView) this.findViewById(R.id.Button2)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				helpOnClick();
			}
		});
		// The map must be created and initialized here, before FetchDataTask runs, because
		// doInBackground reads the city list from this field.
		offline = new MKOfflineMap();
		offline.init(this);
		// A failed import is printed and ignored, so the list is still fetched afterwards.
		try {
			offline.importOfflineData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new FetchDataTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
	public void onGetOfflineMapState(int type, int state) {}

	public void helpOnClick() {
		Intent intent = new Intent();
		intent.putExtra("layout", R.layout.help_offline_map);
		intent.putExtra("title", R.string.map_offline_download_help);
		intent.setClass(this, HelpActivity.class);
		startActivity(intent);
	}
	
    public void manageOnClick() {
		Intent intent = new Intent();
		intent.setClass(this, OfflineManageActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Only the "name" and "size" keys are bound to the province and size text views of each row;
	 * the click handler reads "id" and "name" from the same map by position.
	 */
	private void update(final ArrayList list) {
		ListView listView = (ListView)this.findViewById(R.id.provinceListView);
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.province_item, new String[] { "name", "size" }, new int[] {
						R.id.province, R.id.size });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
				// The map is raw and the id was stored boxed, so it is read back through toString
				// and parsed to an int before being passed as the "id" extra.
				Integer mID = Integer.parseInt(((HashMap)list.get(position)).get("id").toString());
                String mName = ((HashMap)list.get(position)).get("name").toString();
            	Intent intent = new Intent();
        		intent.putExtra("id", mID.intValue());
        		intent.putExtra("name", mName);
        		intent.setClass(OfflineProvincesActivity.this, OfflineCitiesActivity.class);
        		startActivity(intent);
			}
		});
	}

	class FetchDataTask extends AsyncTask<Void, Integer, ArrayList> {

		@Override
		protected void onPostExecute(ArrayList list) {
			try {
				update(list);
			} catch (Exception e) {
			}
		}

		@Override
		protected ArrayList doInBackground(Void... params) {
			ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
			ArrayList<MKOLSearchRecord> records = offline.getOfflineCityList();
			// A null record list yields an empty list, so update still receives a non-null list
			// and simply shows no rows.
			if (records != null) {
				for (MKOLSearchRecord r : records) {
					HashMap<String, String> item = getListEntry(r);
					data.add(item);
				}
			}
			return data;
		}

		/**
		 * Builds one row map with keys "id", "name", "type" and "size", where size is the record's
		 * size formatted by CommonUtil.getSizeString.
		 */
		private HashMap getListEntry(MKOLSearchRecord rec) {
			HashMap item = new HashMap();
			item.put("id", rec.cityID);
			item.put("name", rec.cityName);
			item.put("type", rec.cityType);
			item.put("size", CommonUtil.getSizeString(rec.size));
			return item;
		}

	}

}
