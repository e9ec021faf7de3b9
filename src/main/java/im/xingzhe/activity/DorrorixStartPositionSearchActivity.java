/*
 * Lets the user pick a start point, an end point or both through DorrorixPositionChooseActivity,
 * then opens DorrorixSearchResultActivity as a position search (style 2) with all four
 * coordinates. Each chosen point sets its coordinates, address text and row visibility in
 * onActivityResult, and the delete icons undo all three. A coordinate of 0 marks a point as unset,
 * which the result screen uses to pick the search type. The row's visibility decides whether a
 * search is allowed.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;

/**
 * 按起点终点搜索
 */

public class DorrorixStartPositionSearchActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout chooseStart, chooseEnd, startPosition, endPosition;
    private Button searchBtn;
    private ImageView deleteEnd, deleteStart;
    private TextView starText, endText;

    /**
     * These request codes are also sent as the "style" extra, and onActivityResult uses them to
     * tell which point came back.
     */
    private static final int REQUESTCODE_STARTPOINT_CHOOSE = 1;
    private static final int REQUESTCODE_ENDPOINT_CHOOSE = 2;

    /**
     * 0 means no point has been chosen. The values are set only from a returned result and reset
     * by the delete icons.
     */
    private double startLat;
    private double startLng;
    private double endLat;
    private double endLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix_start_position_search);
        setupActionBar(true);
        bindView(getWindow().getDecorView());
        chooseStart.setOnClickListener(this);
        chooseEnd.setOnClickListener(this);
        deleteStart.setOnClickListener(this);
        deleteEnd.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chooseStart:
                Intent intent = new Intent(this, DorrorixPositionChooseActivity.class);
                intent.putExtra("style", REQUESTCODE_STARTPOINT_CHOOSE);
                startActivityForResult(intent, REQUESTCODE_STARTPOINT_CHOOSE);
                break;
            case R.id.chooseEnd:
                intent = new Intent(this, DorrorixPositionChooseActivity.class);
                intent.putExtra("style", REQUESTCODE_ENDPOINT_CHOOSE);
                startActivityForResult(intent, REQUESTCODE_ENDPOINT_CHOOSE);
                break;
            case R.id.deleteEnd:
                // The text and row are cleared here, and the stored coordinates are reset to 0
                // (unset).
                endText.setText("");
                endPosition.setVisibility(View.GONE);
                endLat = 0;
                endLng = 0;
                break;
            case R.id.deleteStart:
                starText.setText("");
                startPosition.setVisibility(View.GONE);
                startLat = 0;
                startLng = 0;
                break;
            case R.id.searchBtn:
                // A search needs at least one shown point row, and isShown also requires the row's
                // ancestors to be visible. When neither row is shown, only the toast appears and
                // control drops into default.
                if (!startPosition.isShown() && !endPosition.isShown()) {
                    App.getContext().showMessage(R.string.dorrorix_point_select_toast);
                } else {
                    MobclickAgent.onEventValue(this, "v20_dorrorix_search_start_end", null, 1);
                    intent = new Intent(DorrorixStartPositionSearchActivity.this, DorrorixSearchResultActivity.class);
                    intent.putExtra("style", 2);
                    // An unset point is sent as 0. For example, choosing only a start point sends
                    // end 0, 0, and the result screen then searches by start alone.
                    intent.putExtra("startLat", startLat);
                    intent.putExtra("startLng", startLng);
                    intent.putExtra("endLat", endLat);
                    intent.putExtra("endLng", endLng);
                    startActivity(intent);
                    break;
                }
            default:
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, so a point chosen earlier and its row stay as they
        // were.
        if (resultCode == RESULT_OK) {
            // A repeated pick for the same point overwrites the earlier coordinates and address;
            // missing lat or lng extras read as 0.
            if (requestCode == REQUESTCODE_STARTPOINT_CHOOSE) {
                startLat = data.getDoubleExtra("lat", 0);
                startLng = data.getDoubleExtra("lng", 0);
                starText.setText(data.getStringExtra("address"));
                startPosition.setVisibility(View.VISIBLE);
            } else if (requestCode == REQUESTCODE_ENDPOINT_CHOOSE) {
                endLat = data.getDoubleExtra("lat", 0);
                endLng = data.getDoubleExtra("lng", 0);
                endText.setText(data.getStringExtra("address"));
                endPosition.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindView(View rootView) {
        chooseStart = (RelativeLayout) rootView.findViewById(R.id.chooseStart);
        startPosition = (RelativeLayout) rootView.findViewById(R.id.startPosition);
        chooseEnd = (RelativeLayout) rootView.findViewById(R.id.chooseEnd);
        endPosition = (RelativeLayout) rootView.findViewById(R.id.endPosition);
        searchBtn = (Button) rootView.findViewById(R.id.searchBtn);
        deleteEnd = (ImageView) rootView.findViewById(R.id.deleteEnd);
        deleteStart = (ImageView) rootView.findViewById(R.id.deleteStart);
        starText = (TextView) rootView.findViewById(R.id.starText);
        endText = (TextView) rootView.findViewById(R.id.endText);
    }
}
