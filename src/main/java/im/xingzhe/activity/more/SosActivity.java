/*
 * Builds an SOS message containing the user's stored position as a map link, shows it in an
 * editable field, and lets the user send whatever the field then holds by SMS or through any app
 * that accepts shared text. The position is read once in onCreate from AppPreferences, converted
 * with CoordinateTransform.earth2Common and formatted into the link; if no position is stored, a
 * toast is shown and the field keeps its layout text. Both send buttons read the field at click
 * time, so any edits the user makes are what gets sent.
 */
package im.xingzhe.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.CoordinateTransform;

import java.text.MessageFormat;
import java.util.Locale;

public class SosActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_sos);
        setupActionBar(true);
        final EditText content = (EditText) findViewById(R.id.sosContent);
        if (content != null) {
            LatLng location = AppPreferences.getInstance().getCurLatLngWithMP();
            if (location == null) {
                App.getContext().showMessage(R.string.mine_setting_sos_toast_get_location_failed);
            } else {
                // The stored coordinate is converted before formatting, so the link carries the
                // converted latitude and longitude rather than the stored values.
                LatLng latLng = CoordinateTransform.earth2Common(location);
                // MessageFormat with Locale.US forces a dot as decimal separator, and the #.######
                // pattern keeps at most six decimals with no grouping, e.g. 30.1234567 becomes
                // 30.123457, so the link reads the same in every device locale.
                String sosContent = getString(R.string.mine_setting_sos_content_send,
                        new MessageFormat("http://ditu.google.cn/maps?q={0,number,#.######},{1,number,#.######}", Locale.US).format(new Object[]{latLng.latitude,  latLng.longitude})
                );
                content.setText(sosContent);
            }
        }

        Button sendSOSBySms = (Button)findViewById(R.id.sendSOSBySms);
        if(sendSOSBySms !=null){
            sendSOSBySms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
					// The bare sms: URI opens a messaging app with no recipient filled in, leaving
					// the user to pick one; the message text travels in the sms_body extra.
					intent.setData(Uri.parse("sms:"));
                    intent.putExtra("sms_body", content.getText().toString());
                    startActivity(intent);
                }
            });
        }

        Button sendSOSByOthers = (Button)findViewById(R.id.sendSOSByOthers);
        if(sendSOSByOthers != null){
            sendSOSByOthers.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mine_setting_sos_dialog_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, content.getText().toString());
                    // The chooser wraps this intent and lets the user pick the target app; subject
                    // and text are passed as the standard EXTRA_SUBJECT and EXTRA_TEXT extras.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getString(R.string.mine_setting_sos_dialog_title)));
                }

            });

        }
    }
}
