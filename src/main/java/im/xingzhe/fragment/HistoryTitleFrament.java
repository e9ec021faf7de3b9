/*
 * Shows a workout's title in a text view and lets the user edit it in a confirm dialog, then
 * stores the result on the workout. onAttach keeps the host activity, onCreateView reads the
 * workout from it and wires the label's click to the editor, and onResume copies any stored title
 * into the label. Confirming truncates the input to 100 characters, shows it, and saves it with
 * the workout's upload status reset to NotUpload. The dialog is built once and reused, and the
 * fields text and title carry the last confirmed input between opens.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Strings;

import im.xingzhe.R;
import im.xingzhe.activity.WorkoutDetailActivity;
import im.xingzhe.lib.widget.LockableViewPager;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.Enums;
import im.xingzhe.util.ui.KeyboardUtils;
import im.xingzhe.view.MaterialEditText;
import im.xingzhe.view.ConfirmDialog;

public class HistoryTitleFrament extends BaseFragment{

    private WorkoutDetailActivity activity;
    private Workout workout;
    private AlertDialog editDialog;
    private MaterialEditText editText;
    private TextView descriptionView;
    /**
     * text keeps the last confirmed input exactly as typed, while title keeps that input cut to
     * 100 characters; title is what gets shown and saved.
     */
    private String title;
    private String text;

    public HistoryTitleFrament() {
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a WorkoutDetailActivity, and
        // onCreateView depends on this field already being set.
        this.activity = (WorkoutDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View contentView = inflater.inflate(R.layout.fragment_history_detail_title, container, false);

        workout = (Workout) activity.getWorkout();
        descriptionView = (TextView) contentView.findViewById(R.id.descriptionView);
        descriptionView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showEditDialog();
            }
        });

        return contentView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // A null or empty stored title leaves the label showing whatever it had before, such as
        // the layout's default text.
        if(!Strings.isNullOrEmpty(workout.getTitle())){
            descriptionView.setText(workout.getTitle());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Swiping between pages is locked whenever this page becomes visible, and nothing in this
        // class unlocks it again.
        if(isVisibleToUser){
            ((LockableViewPager) activity.getPager()).setScrollable(false);
        }
    }


    private void showEditDialog(){
        // The editor and dialog are created only on the first open, so their listeners and
        // settings are shared by every later open.
        if(editDialog == null){
            editText = new MaterialEditText(getActivity());
            editText.setMaxCharacters(100);
            editText.setLines(3);
            editText.setMaxLines(10);
            editText.setPaddings(20,0,20, 30);
            editDialog = new ConfirmDialog(getActivity())
                    .setView(editText)
                    .setTitle("可输入100个字")
                    .setPositiveButton(R.string.generic_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            text = editText.getText().toString();
                            title = text;
                            // Example: a 120-character entry shows and saves its first 100
                            // characters, but text keeps all 120, so the editor shows the full
                            // entry when reopened.
                            if(title.length() > 100){
                                title = title.substring(0, 100);
                            }
                            descriptionView.setText(title);
                            KeyboardUtils.hideKeyboard(editText);
                            // saveTitle reads the title field, so it must run after the truncation
                            // above.
                            saveTitle();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            KeyboardUtils.hideKeyboard(editText);
                        }
                    }).create();
        }
        // The editor is filled from the last confirmed input, or from the stored workout title
        // when nothing has been confirmed yet.
        editText.setText(text != null ? text : workout.getTitle());
        editDialog.show();
        KeyboardUtils.showKeyboard(editText);
    }

    private void saveTitle() {
        workout.setTitle(title);
        // Setting NotUpload before save means the stored record holds the new title and a
        // pending-upload state together.
        workout.setUploadStatus(Enums.UploadStatus.NotUpload);
        workout.save();
    }
}
