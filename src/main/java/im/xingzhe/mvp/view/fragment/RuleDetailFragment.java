/*
 * Shows the rules of one level as a grid, one fragment per level page. newInstance packs the page
 * position, the current level, the level's hots value and a parcelable rule list into arguments,
 * and onCreate reads them back into fields. onCreateView inflates the layout only once and
 * afterwards returns the cached rootView. Tapping a grid cell opens a dialog with that rule's
 * title and pop-up text. For rules with one of five redirect types, the dialog's button jumps
 * inside the app before it closes.
 */
package im.xingzhe.mvp.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.model.json.level.RuleDetail;
import im.xingzhe.mvp.view.adapter.RuleDetailAdapter;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class RuleDetailFragment extends Fragment {
    private static final String ARG_POSITION = "arg_position";
    private static final String ARG_CUR_LEVEL = "arg_cur_level";
    private static final String ARG_LEVEL_HOTS = "arg_level_hots";
    private static final String ARG_LEVEL_RULE = "arg_level_rule";

    private int position;

    private View rootView;
    private TextView hotsText;
    private GridView gridView;

    private int curLevel;
    private int levelHots;
    private List<RuleDetail> ruleDetails;
    private RuleDetailAdapter ruleDetailAdapter;

    private OnFragmentInteractionListener listener;

    /**
     * The cast needs the runtime list to be an ArrayList; any other List implementation throws
     * ClassCastException here.
     */
    public static RuleDetailFragment newInstance(int position, int curLevel, int hots, List<RuleDetail> rules) {
        RuleDetailFragment fragment = new RuleDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_CUR_LEVEL, curLevel);
        args.putInt(ARG_LEVEL_HOTS, hots);
        args.putParcelableArrayList(ARG_LEVEL_RULE, (ArrayList<? extends Parcelable>) rules);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, which is why all
     * state travels through the arguments bundle.
     */
    public RuleDetailFragment() {
        // Required empty public constructor
    }

    /**
     * position is the zero-based page index; initView shows it as level position + 1.
     */
    public int getPosition() {
        return position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every int stays 0 and ruleDetails stays null.
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
            curLevel = getArguments().getInt(ARG_CUR_LEVEL);
            levelHots = getArguments().getInt(ARG_LEVEL_HOTS);

            ruleDetails = getArguments().getParcelableArrayList(ARG_LEVEL_RULE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view destruction, so coming back to the page reuses the same views
        // without re-binding. A view can have only one parent, so it is first detached from any
        // old container; otherwise adding it again throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rule_detail, container, false);
            bindViews(rootView);
            initView();
        } else {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void bindViews(View rootView) {
        hotsText = rootView.findViewById(R.id.tvHots);
        gridView = rootView.findViewById(R.id.gridView);
    }

    private void initView() {
        // For example, position 0 is shown as level 1 and is highlighted only when curLevel is 1.
        int level = position + 1;
        boolean isCurLevel = curLevel == level;

        hotsText.setText(getString(R.string.mine_level_permission_level_hots, level, levelHots));
        ruleDetailAdapter = new RuleDetailAdapter(getContext(), isCurLevel, ruleDetails);
        gridView.setAdapter(ruleDetailAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRuleDialog(position);
            }
        });
    }

    private void showRuleDialog(int position) {
        // With a non-null root and no attach flag, inflate attaches the layout to the new
        // LinearLayout and returns that wrapper. The wrapper becomes the dialog content, and the
        // lookups below search inside it.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_level_rule_detail, new LinearLayout(getContext()));
        // The dialog is already showing; the texts are filled in right after, within the same
        // call.
        final AlertDialog dialog = new BiciAlertDialogBuilder(getContext(), R.style.AppTheme_NoBackground_AlertDialog)
                .setView(dialogView)
                .show();
        TextView titleText = dialogView.findViewById(R.id.tvTitle);
        TextView contentText = dialogView.findViewById(R.id.tvContent);
        TextView knownBtn = dialogView.findViewById(R.id.tvKnown);

        // The clicked grid position indexes ruleDetails directly.
        final RuleDetail ruleDetail = ruleDetails.get(position);
        titleText.setText(ruleDetail.getRuleTitle());
        contentText.setText(ruleDetail.getRulePopView());

        final boolean isReviewable = isRedirectable(ruleDetail);
        knownBtn.setText(isReviewable ? R.string.dialog_btn_goto_review : R.string.dialog_btn_i_known);

        knownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReviewable) {
                    // Jumps using the rule's redirect type; the dialog is dismissed in either
                    // case.
                    IntentUtils.jumpInnerApp(getContext(), ruleDetail.getRedirectType());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * True only for a non-null rule whose redirect type is one of 5001 to 5005. Any other rule's
     * button only closes the dialog.
     */
    private boolean isRedirectable(RuleDetail ruleDetail) {
        return (ruleDetail != null) && (
                ruleDetail.getRedirectType() == 5001 ||
                        ruleDetail.getRedirectType() == 5002 ||
                        ruleDetail.getRedirectType() == 5003 ||
                        ruleDetail.getRedirectType() == 5004 ||
                        ruleDetail.getRedirectType() == 5005
        );
    }

    /**
     * Forwards new rules to the adapter; before initView has created the adapter, the call does
     * nothing.
     */
    public void updateDate(List<RuleDetail> ruleDetails) {
        if (ruleDetailAdapter != null) {
            ruleDetailAdapter.updateData(ruleDetails);
        }
    }

    /**
     * Notifies the listener only while one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
