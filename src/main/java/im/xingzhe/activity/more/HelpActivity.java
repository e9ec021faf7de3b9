/*
 * Shows a help screen whose layout resource and title come from the starting intent. Where that
 * layout holds them, it wires two buttons that read a numeric id typed by the user and open
 * DownloadDorrorixActivity with it. Both buttons follow the same path: find the id field, stop if
 * the SD card is not available, trim and parse the text, then start the download screen with the
 * id under "fileId" and a boolean "isDorrorix". Each view is looked up by id and may be absent, so
 * each wiring step is skipped when its view is missing.
 */
package im.xingzhe.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.DownloadDorrorixActivity;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.FileUtils2;

/**
 * 帮助Activity
 * 
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// -1 marks a missing extra; with no layout passed, setContentView is not called here, so
		// the findViewById lookups below can return null and each block checks for that.
		int layout = intent.getIntExtra("layout", -1);
		if(layout !=-1){
			setContentView(layout);
		}
		autoFitStatusBarIconColor();

		String title = intent.getStringExtra("title");
		TextView tvTitle = (TextView)findViewById(R.id.Title);
		// The title extra is optional; a null title or a layout without an R.id.Title view leaves
		// the title text as the layout defines it.
		if(title != null && tvTitle !=null){
			tvTitle.setText(title);
		}

		Button downloadDorrorix = (Button)findViewById(R.id.downloadDorrorix);
		if(downloadDorrorix !=null){
			downloadDorrorix.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 点击下载路书
					EditText dorrorixId = (EditText)findViewById(R.id.dorrorix_id);
					// The field is looked up at click time, so a layout with the button but no id
					// field makes the click do nothing.
					if(dorrorixId==null)
						return;
					// 判断sd卡的状态
					if(!FileUtils2.isSdCardAvailable()){
						App.getContext().showMessage(R.string.sdcard_null);
						return;
					}
					String idStr = dorrorixId.getText().toString().trim();
					// Blank or whitespace-only input does nothing and shows no error, because trim
					// reduces it to an empty string.
					if(idStr!=null && !idStr.equals(""))	{
						try{
							// Non-numeric or out-of-range input throws NumberFormatException. The
							// catch below marks the input field with an error.
							long id = Long.parseLong(idStr);
							// The id goes out as a long under "fileId"; isDorrorix true tells this
							// button apart from the workout button, which sends the same extras
							// with false.
							Intent intent = CommonUtils.newIntent(HelpActivity.this, DownloadDorrorixActivity.class)
									.putExtra("fileId", id)
									.putExtra("isDorrorix", true);
							startActivity(intent);
						}catch(NumberFormatException e){
							dorrorixId.setError("Invalid id");
						}
					
					}
				}
			});
		}
		
		Button downloadWorkout = (Button)findViewById(R.id.downloadWorkout);
		if(downloadWorkout !=null){
			downloadWorkout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 点击下载训练记录
					EditText workoutId = (EditText)findViewById(R.id.workout_id);
					if(workoutId==null)
						return;
					// 判断sd卡的状态
					if(!FileUtils2.isSdCardAvailable()){
						App.getContext().showMessage(R.string.sdcard_null);
						return;
					}
					String idStr = workoutId.getText().toString().trim();
					if(idStr!=null && !idStr.equals(""))	{
						try{
							// Input such as "12a" or a number beyond Long.MAX_VALUE throws here
							// and lands in the catch, which marks the field with an error.
							long id = Long.parseLong(idStr);
							Intent intent = CommonUtils.newIntent(HelpActivity.this, DownloadDorrorixActivity.class)
									.putExtra("fileId", id)
									.putExtra("isDorrorix", false);
							startActivity(intent);
						}catch(NumberFormatException e){
							workoutId.setError("Invalid id");
						}
					
					}
				}
			});
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
