/*
 * Reads one route row into dorrorix in onCreate. The display checkbox, the description dialog,
 * upload and delete then all read and write that single object, and each change is written back at
 * once with save(). The route number shown comes from the server id if there is one, otherwise
 * from the stored file name. The map view is forwarded the activity's resume, pause and destroy
 * calls. The centring and drawing helpers post their map work through handler.
 */
package im.xingzhe.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.common.base.Strings;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.ui.KeyboardUtils;
import im.xingzhe.view.ConfirmDialog;
import im.xingzhe.view.MaterialEditText;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one stored route (Dorrorix) by its local id: title, distance, route number and addresses,
 * with editing, upload and delete. It finishes at once if the id or the row is missing.
 */
public class DorrorixDetailActivity extends BaseActivity {


	@InjectView(R.id.isDisplayView)
	CheckBox isDisplayView;
	@InjectView(R.id.descContainer)
	LinearLayout descContainer;
	@InjectView(R.id.descriptionView)
	TextView descriptionView;
	@InjectView(R.id.distanceView)
	TextView distanceView;
	@InjectView(R.id.bmapView)
	MapView bmapView;
    @InjectView(R.id.Title)
    TextView titleView;
    @InjectView(R.id.Button1)
    TextView deleteView;
    @InjectView(R.id.Button2)
    TextView uploadView;
    @InjectView(R.id.numberView)
    TextView numberView;

	// 起点、终点
	@InjectView(R.id.addressContainer)
	View addressContainer;
	@InjectView(R.id.startView)
	TextView startView;
	@InjectView(R.id.endView)
	TextView endView;

	/**
	 * Holds the id taken from the intent. deleteClick also uses it to remove the route's points.
	 */
	private long dorrorixId;
	private Dorrorix dorrorix;
	BaiduMap baiduMap;

	/**
	 * The dialog and its editor are built on the first description click and reused afterwards.
	 * editedText keeps the last confirmed input in full, while newTitle holds the copy cut to 100
	 * characters that is saved.
	 */
	private Dialog dialog;
	private MaterialEditText descEditor;
	private String editedText;
	private String newTitle;
	/**
	 * Created while the activity is constructed, so its posted tasks run on the main thread's
	 * looper.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dorrorix_detail);
		ButterKnife.inject(this);

		baiduMap = bmapView.getMap();
		// -1 is the default when the "dorrorix_id" extra is absent, so a missing extra and any id <=
		// 0 both end the activity before any view is filled.
		dorrorixId = getIntent().getLongExtra("dorrorix_id", -1);
		if (dorrorixId <= 0) {
			finish();
			return;
		}

		dorrorix = Dorrorix.getById(dorrorixId);
		if (dorrorix == null) {
			finish();
			return;
		}

		titleView.setText("详细");
		deleteView.setText("删除");
        uploadView.setText(R.string.upload);
		isDisplayView.setChecked(dorrorix.isDisplay());
		// The listener is attached after setChecked, so setting the initial state does not trigger
		// a save. Each later toggle writes the flag to the database straight away.
		isDisplayView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dorrorix.setDisplay(isChecked);
				dorrorix.save();
			}
		});

		if (Strings.isNullOrEmpty(dorrorix.getTitle())) {
			descriptionView.setText("点击添加描述");
		} else {
			descriptionView.setText(dorrorix.getTitle());
		}

		distanceView.setText(DistanceFormatUtil.toKilometerString(dorrorix.getDistance()) + getString(R.string.unit_km));


        // 如果从服务器获取到了编号
        if (dorrorix.getServerId() > 0) {
            numberView.setText(""+dorrorix.getServerId());
        }

        // 没有编号也没有文件名，提示上传后获取
        else if (Strings.isNullOrEmpty(dorrorix.getFileName())) {
            numberView.setText("上传后可获取路书编号");
        }
        // 否则从文件名中获取编号
		else {
            String fileName = dorrorix.getFileName();
            // The last four characters are dropped and the rest is parsed as a number; for
            // example, "1234.abc" gives 1234. If the remainder is not a number, numberView keeps
            // its layout text.
            int pos = fileName.length() - 4;
            String middleName = fileName.substring(0, pos);
            try {
                long fileNumber = Long.parseLong(middleName);
                numberView.setText(""+fileNumber);
            }
            catch (Exception e) {
                // ignore
            }
        }

        if (!Strings.isNullOrEmpty(dorrorix.getStartAddress())) {
			addressContainer.setVisibility(View.VISIBLE);
			String startAddress = dorrorix.getStartAddress();
			// Text from the first occurrence of the postal-code marker onward is cut off, so
			// "ABC邮政编码100000" shows as "ABC". A marker at index 0 is left in place because the
			// test needs a positive index.
			if (startAddress.indexOf("邮政编码") > 0) {
				startAddress = startAddress.substring(0, startAddress.indexOf("邮政编码"));
			}
			startView.setText(startAddress);
		} else {
			addressContainer.setVisibility(View.GONE);
		}

		// An empty end address does not hide addressContainer. Visibility depends on the start
		// address alone.
		if (!Strings.isNullOrEmpty(dorrorix.getEndAddress())) {
			String endAddress = dorrorix.getEndAddress();
			if (endAddress.indexOf("邮政编码") > 0) {
				endAddress = endAddress.substring(0, endAddress.indexOf("邮政编码"));
			}
			endView.setText(endAddress);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map view is paused and destroyed before the activity's own super calls, the reverse
		// of the order used in onResume.
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		bmapView.onDestroy();
		super.onDestroy();
	}

    /**
     * Uploading needs a non-empty title and a signed-in user. A route counts as already uploaded
     * when it has a server id or a file name, and then only a message is shown.
     */
    @OnClick(R.id.Button2)
    void uploadClick() {

        if (Strings.isNullOrEmpty(dorrorix.getTitle())) {
            App.getInstance().showMessage("请先添加描述再上传。");
            return;
        }

        if (!App.getInstance().isUserSignin()) {
            App.getInstance().userSignin();
            return;
        }

        // 没有上传过
        if (dorrorix.getServerId() <= 0 && Strings.isNullOrEmpty(dorrorix.getFileName())) {
            uploadDorrorix();
        } else {
            App.getInstance().showMessage("此路书已上传。");
        }
    }

    /**
     * The callback parses server_id from the reply, saves it on the row, and posts the new number
     * to the UI thread through numberView. A reply without that key is reported as a failed
     * upload.
     */
    private void uploadDorrorix() {
        showLoadingDialog("正在上传...");
        CouponApi.uploadDorrorix(new JsonResponseCallback(this) {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    final long serverId = jsonObj.getLong("server_id");
                    dorrorix.setServerId(serverId);
                    dorrorix.save();

                    // 刷新界面
                    numberView.post(new Runnable() {
                        @Override
                        public void run() {
                            numberView.setText(""+serverId);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    numberView.post(new Runnable() {
                        @Override
                        public void run() {
                            App.getInstance().showMessage("上传失败。");
                        }
                    });
                }
            }
        }, dorrorix);
    }

    /**
     * The row is removed before its points. If either step throws, the error is only printed and
     * the activity stays open.
     */
    @OnClick(R.id.Button1)
	void deleteClick(){
		try {
			dorrorix.delete();
			DorrorixPoint.deleteByDorrorixId(dorrorixId);
			App.getInstance().showMessage("删除成功。");

			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.descContainer)
	void descContainerClick() {
		showDescriptionDialog();
	}

	private void showDescriptionDialog() {
		// The dialog is built only on the first click. Later clicks reuse the same dialog and
		// editor, and the editor's initial text is the title at that first click.
		if (dialog == null) {
			descEditor = new MaterialEditText(DorrorixDetailActivity.this);
			descEditor.setMaxCharacters(100);
			descEditor.setLines(3);
			descEditor.setMaxLines(10);
			descEditor.setPaddings(20, 0, 20, 30);

			if (!Strings.isNullOrEmpty(dorrorix.getTitle())) {
				descEditor.setText(dorrorix.getTitle());
			}

			dialog = new ConfirmDialog(DorrorixDetailActivity.this)
					.setView(descEditor)
					.setTitle("可输入100个字")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							editedText = descEditor.getText().toString();

                            // 修改本地缓存的持久化的数据
                            newTitle = editedText;
                            // Input over 100 characters is cut to the first 100; for example, 130
                            // typed characters save as 100. editedText still holds all 130.
                            if (newTitle.length() > 100) {
                                newTitle = newTitle.substring(0, 100);
                            }
							descriptionView.setText(newTitle);
							KeyboardUtils.hideKeyboard(descEditor); // 隐藏键盘
							saveTitle();

						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							KeyboardUtils.hideKeyboard(descEditor);
						}
					})
					.create();
		}

		// Refills the editor with the last confirmed text, so text typed and then cancelled is
		// replaced on the next open.
		if (editedText != null) {
			descEditor.setText(editedText);
		}
		dialog.show();
		KeyboardUtils.showKeyboard(descEditor);
	}

	private void saveTitle() {
		dorrorix.setTitle(newTitle);
		dorrorix.save();
	}

	/**
	 * 设置地图中心和级别，绘制路线
	 * @param points 路线上的点
	 * @param zoomLevel 地图级别（加一后使用）
	 * @param avgLocation 地图中心位置（经纬度）
	 * @param start 起点位置（经纬度）
	 * @param end 终点位置（经纬度）
	 */
	private void centerMapAndDraw(final List<LatLng> points, final int zoomLevel, final LatLng avgLocation,
								  final LatLng start, final LatLng end) {
		// The work is posted so that it runs on the main thread after the current message. The
		// zoom used is one level above zoomLevel, and errors from setting the centre or drawing
		// the line are swallowed.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (start != null && end != null) {

				}
				MapUtil.zoomTo(baiduMap, zoomLevel + 1);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(avgLocation);
				try {
					baiduMap.setMapStatus(u);
					drawPolyline(points, -1427825629);
				} catch (Exception e) {

				}
			}
		});
	}

	private void drawPolyline(List<LatLng> points, int color) {
		// A list of two points or fewer draws no line.
		if (points.size() > 2) {
			PolylineOptions ooPolyline = new PolylineOptions().points(points).width(10).color(color);
			baiduMap.addOverlay(ooPolyline);
		}
	}
}
