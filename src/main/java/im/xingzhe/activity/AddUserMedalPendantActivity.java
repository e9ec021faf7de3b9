/*
 * Lets the signed-in user hang up to three medals in numbered slots, each unlocked by the user's
 * level under the level rule. onCreate keeps the slots disabled and observes rule updates; when a
 * rule arrives, initView works out how many slots the level allows and the level at which each
 * slot opens, then draws the slots. Tapping an open slot starts MineMedalActivity for a result,
 * and onActivityResult sends the chosen medal and its slot index to the server through
 * addMedalPendant, which draws the medal in that slot on success. The user, canHangCount and the
 * three minimum levels are shared between these steps.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.segment.MineMedalActivity;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.model.database.Medal;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.level.LevelRule;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.image.MedalImageLoader;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddUserMedalPendantActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each request code stands for one slot, so onActivityResult can tell which slot the picked
     * medal belongs to.
     */
    private static final int REQUEST_CODE_LEVEL_ONE = 100;
    private static final int REQUEST_CODE_LEVEL_TWO = 101;
    private static final int REQUEST_CODE_LEVEL_THREE = 102;

    /**
     * Slot indexes are sent to the server as the position and also pick which icon is redrawn
     * after a successful add.
     */
    private static final int SLOT_ONE = 0;
    private static final int SLOT_TWO = 1;
    private static final int SLOT_THREE = 2;

    private User user;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    private ImageView medalOneIcon, medalTwoIcon, medalThreeIcon, arrowOne, arrowTwo, arrowThree;
    private TextView medalOneText, medalTwoText, medalThreeText;
    private LinearLayout medalShowLayout;
    private RelativeLayout levelOne, levelTwo, levelThree;
    /**
     * Slot n (counting from 1) counts as locked while canHangCount is below n, in both setIvMedal
     * and setTvMedal.
     */
    private int canHangCount;
    /**
     * Defaults that stay in use when the rule has no hang-count list or the list has no matching
     * step; initView overwrites them.
     */
    private int minLevelOne = 5, minLevelTwo = 10, minLevelThree = 13;

    private void bindView(View view) {
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        medalOneIcon = (ImageView) view.findViewById(R.id.iv_medal_one);
        medalOneText = (TextView) view.findViewById(R.id.tv_medal_one);
        arrowOne = (ImageView) view.findViewById(R.id.messageArrow1);
        levelOne = (RelativeLayout) view.findViewById(R.id.level_one);
        medalTwoIcon = (ImageView) view.findViewById(R.id.iv_medal_two);
        medalTwoText = (TextView) view.findViewById(R.id.tv_medal_two);
        arrowTwo = (ImageView) view.findViewById(R.id.messageArrow2);
        levelTwo = (RelativeLayout) view.findViewById(R.id.level_two);
        medalThreeIcon = (ImageView) view.findViewById(R.id.iv_medal_three);
        medalThreeText = (TextView) view.findViewById(R.id.tv_medal_three);
        arrowThree = (ImageView) view.findViewById(R.id.messageArrow);
        levelThree = (RelativeLayout) view.findViewById(R.id.level_three);
        medalShowLayout = (LinearLayout) view.findViewById(R.id.activity_add_medal_show);
    }

    /**
     * Runs the request on the io scheduler and maps the response to true only when its "res" field
     * is 1; a JSON parse error maps to false. The result is delivered on the main thread, and
     * every callback closes the loading dialog opened by onActivityResult.
     */
    public void addMedalPendant(final Medal medal, final int position) {
        Call call = BiciHttpClient.addUserAvatorMedalPendant(medal.getMid(), position);
        if (call != null) {
            Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(String s) {
                    boolean isNetOk = false;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int res = JsonValueUtils.getIntegerValue("res", jsonObject);
                        if (res == 1) {
                            isNetOk = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Observable.just emits one value, so onNext is followed by onCompleted and
                    // the dialog is dismissed twice on a normal run.
                    return Observable.just(isNetOk);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    dismissLoadingDialog();
                }

                @Override
                public void onNext(Boolean isOk) {
                    dismissLoadingDialog();
                    if (isOk) {
                        App.getContext().showMessage(R.string.mine_medal_toast_add_successful);
                        // Any position other than the three slot constants gets only the success
                        // toast, with no icon change.
                        switch (position) {
                            case SLOT_ONE: {
                                MedalImageLoader.showMedal(AddUserMedalPendantActivity.this, medal.getPic(), medalOneIcon, 2);
                                break;
                            }
                            case SLOT_TWO: {
                                MedalImageLoader.showMedal(AddUserMedalPendantActivity.this, medal.getPic(), medalTwoIcon, 2);
                                break;
                            }
                            case SLOT_THREE: {
                                MedalImageLoader.showMedal(AddUserMedalPendantActivity.this, medal.getPic(), medalThreeIcon, 2);
                                break;
                            }
                        }
                    } else {
                        App.getContext().showMessage(R.string.mine_medal_toast_add_failed);
                    }
                }
            });
        } else {
            // A null call means no request was made, so the dialog is closed and failure reported
            // straight away.
            dismissLoadingDialog();
            App.getContext().showMessage(R.string.mine_medal_toast_add_failed);
        }
    }

    /**
     * Finishes the activity if nobody is signed in; otherwise recomputes the slot state from the
     * user's level and the current rule before redrawing.
     */
    public void initView() {
        setupActionBar(true);

        user = App.getContext().getSigninUser();
        if (user == null) {
            finish();
            return;
        }
        canHangCount = LevelPermissionManager.getInstance().getCanHangMedalCount(user.getLevel());
        LevelRule levelRule = LevelPermissionManager.getInstance().getRule();
        if (levelRule != null) {
            List<Integer> medalHangCountList = levelRule.getMedalHangCountList();
            if (medalHangCountList != null) {
                // The list index is taken as a level, and a slot's minimum level is the first
                // index whose count is exactly one higher than the previous entry's. Example:
                // [0,0,0,0,0,1,1,2] gives minLevelOne = 5 and minLevelTwo = 7, while minLevelThree
                // keeps its default of 13. A jump such as 0 to 2 matches no branch, and if a step
                // appears more than once, the last match wins.
                for (int i = 1; i < medalHangCountList.size(); i++) {
                    if (medalHangCountList.get(i - 1) == 0 && medalHangCountList.get(i) == 1) {
                        minLevelOne = i;
                    } else if (medalHangCountList.get(i - 1) == 1 && medalHangCountList.get(i) == 2) {
                        minLevelTwo = i;
                    } else if (medalHangCountList.get(i - 1) == 2 && medalHangCountList.get(i) == 3) {
                        minLevelThree = i;
                    }
                }
            }
        }

        setIvMedal();
        setTvMedal();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. Any OK pick marks this activity's own result as OK, even if
        // the later server request fails.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            // The dialog is shown before the request starts; addMedalPendant, or the null-medal
            // branch below, dismisses it.
            showMyProgressDialog();
            Medal medal = data.getParcelableExtra("medal");
            if (medal != null) {
                if (requestCode == REQUEST_CODE_LEVEL_ONE) {
                    addMedalPendant(medal, SLOT_ONE);
                } else if (requestCode == REQUEST_CODE_LEVEL_TWO) {
                    addMedalPendant(medal, SLOT_TWO);
                } else if (requestCode == REQUEST_CODE_LEVEL_THREE) {
                    addMedalPendant(medal, SLOT_THREE);
                }
            } else {
                dismissLoadingDialog();
                App.getContext().showMessage(R.string.mine_medal_toast_add_failed);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Access is gated by comparing the user's level with the slot's minimum level, not by
        // canHangCount. Below the minimum, the user gets a toast naming the required level instead
        // of the medal picker.
        if (v.getId() == R.id.level_one) {
            if (user.getLevel() >= minLevelOne) {
                startActivityForResult(new Intent(this, MineMedalActivity.class), REQUEST_CODE_LEVEL_ONE);
            } else {
                App.getContext().showMessage(getString(R.string.mine_medal_level_one, minLevelOne));
            }
        } else if (v.getId() == R.id.level_two) {
            if (user.getLevel() >= minLevelTwo) {
                startActivityForResult(new Intent(this, MineMedalActivity.class), REQUEST_CODE_LEVEL_TWO);
            } else {
                App.getContext().showMessage(getString(R.string.mine_medal_level_two, minLevelTwo));
            }
        } else if (v.getId() == R.id.level_three) {
            if (user.getLevel() >= minLevelThree) {
                startActivityForResult(new Intent(this, MineMedalActivity.class), REQUEST_CODE_LEVEL_THREE);
            } else {
                App.getContext().showMessage(getString(R.string.mine_medal_level_three, minLevelThree));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medal_show);
        bindView(getWindow().getDecorView());

        setupActionBar(true);
        // The slots stay disabled until a rule has arrived and initView has run, so onClick never
        // sees an unset user or default thresholds.
        levelOne.setEnabled(false);
        levelTwo.setEnabled(false);
        levelThree.setEnabled(false);


        // The dialog is only needed when no rule is cached yet; the observer dismisses it once an
        // update arrives.
        if (LevelPermissionManager.getInstance().getRule() == null) {
            showMyProgressDialog();
        }

        LevelPermissionManager.getInstance().getRuleUpdates().observe(this, new Observer<LevelRule>() {
            @Override
            public void onChanged(@Nullable LevelRule levelRule) {
                // Updates that arrive while the activity is closing are ignored, so no views are
                // touched after finish.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // Without a rule, no slot can be computed, so the screen reports the problem and
                // closes.
                if (levelRule == null) {
                    App.getContext().showMessage(R.string.levelpermissionactivity_no_levelrule);
                    finish();
                    return;
                }

                // This runs on every rule update, so a new rule recomputes thresholds and redraws
                // all slots.
                initView();
                levelOne.setEnabled(true);
                levelTwo.setEnabled(true);
                levelThree.setEnabled(true);
            }
        });

        levelOne.setOnClickListener(this);
        levelTwo.setOnClickListener(this);
        levelThree.setOnClickListener(this);

    }

    /**
     * Each slot first gets a lock or add icon, and then the user's already hung medals are drawn
     * over it in order. For example, a medalSmall value of "a;b" fills slots one and two and
     * leaves slot three on its placeholder. A medal is drawn even over a slot that would count as
     * locked.
     */
    public void setIvMedal() {
        medalOneIcon.setImageResource(canHangCount < 1 ? R.drawable.lock_icon_gray : R.drawable.add_icon_gray);
        medalTwoIcon.setImageResource(canHangCount < 2 ? R.drawable.lock_icon_gray : R.drawable.add_icon_gray);
        medalThreeIcon.setImageResource(canHangCount < 3 ? R.drawable.lock_icon_gray : R.drawable.add_icon_gray);

        String[] medalArray = null;
        String medalSmall = user.getMedalSmall();
        if (!TextUtils.isEmpty(medalSmall)) {
            medalArray = medalSmall.split(";");
        }
        if (medalArray != null) {
            if (medalArray.length >= 1) {
                MedalImageLoader.showMedal(this, medalArray[0], medalOneIcon, 2);
            }
            if (medalArray.length >= 2) {
                MedalImageLoader.showMedal(this, medalArray[1], medalTwoIcon, 2);
            }
            if (medalArray.length >= 3) {
                MedalImageLoader.showMedal(this, medalArray[2], medalThreeIcon, 2);
            }
        }
    }

    /**
     * A locked slot shows the level it needs, filled from the minimum levels computed in initView;
     * an open slot shows the select prompt.
     */
    public void setTvMedal() {
        medalOneText.setText(canHangCount < 1 ? getString(R.string.mine_medal_level_one, minLevelOne) : getString(R.string.mine_medal_level_select));
        medalTwoText.setText(canHangCount < 2 ? getString(R.string.mine_medal_level_two, minLevelTwo) : getString(R.string.mine_medal_level_select));
        medalThreeText.setText(canHangCount < 3 ? getString(R.string.mine_medal_level_three, minLevelThree) : getString(R.string.mine_medal_level_select));
    }
}
