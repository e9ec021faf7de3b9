/*
 * Lets the user report an item, identified by a type constant and an id. showReportDialog either
 * sends a segment report at once or first shows a one-item menu. report sends the request through
 * BiciHttpClient and, when the response arrives, shows a message chosen by the report type.
 */
package im.xingzhe.util;

import android.content.Context;
import android.content.DialogInterface;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.BiciAlertDialogBuilder;

import org.json.JSONException;

public class ReportUtil {

    public final static int REPORT_TYPE_DORRORIX_COMMENT = 0;
    public final static int REPORT_TYPE_TOPIC_CONTENT = 1;
    public final static int REPORT_TYPE_TOPIC_COMMENT = 2;
    public final static int REPORT_TYPE_WORKOUT_COMMENT = 3;
    public final static int REPORT_TYPE_SEGMENT = 4;

    /**
     * 显示举报的dialog
     */
    public static void showReportDialog(final Context context, final int reportType, final long reportId) {
        // Segment reports skip the menu and are sent as soon as the dialog would have opened.
        if (reportType == REPORT_TYPE_SEGMENT) {
            report(context, reportType, reportId);
        } else {
            final CharSequence[] items = {"举报内容"};
            new BiciAlertDialogBuilder(context)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is the only menu item, so a click on it is the only thing
                            // that sends the report.
                            if (which == 0) {
                                report(context, reportType, reportId);
                            }
                        }
                    }).show();
        }
    }

    public static void report(final Context context, final int reportType, final long reportId) {
        BiciHttpClient.report(new BiCiCallback() {
            @Override
            public void onResponseString(String responseString) throws JSONException {
                // The response body is not read; arrival of the response alone triggers the
                // success message.
                if (reportType == REPORT_TYPE_SEGMENT) {
                    App.getContext().showMessage(context.getString(R.string.toast_message_report_segment));
                } else {
                    App.getContext().showMessage(context.getResources().getString(R.string.report_success));
                }
            }
        }, reportType, reportId);
    }
}
