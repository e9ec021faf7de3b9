/*
 * Opens the shop screen from a deep-link Uri or from bike-place ids. Both public entry points fill
 * a Bundle and pass it to the private start, which adds the signed-in user's score as
 * "key_credits" and launches this activity with an explicit Intent.
 */
package im.xingzhe.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import im.xingzhe.App;
import im.xingzhe.model.database.User;

public class ShopActivity extends BaseReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        darkStatusBarIcon(true);
    }

    @Override
    protected String getMainComponentName() {
        return "ShopActivity";
    }

    private static void start(Context context, Bundle args){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null Bundle is replaced so that the credits can still be attached.
        if (args == null){
            args = new Bundle();
        }

        User user = App.getContext().getSigninUser();
        // Credits are sent only when someone is signed in, as text; a score of 120 becomes "120".
        if (user != null){
            args.putString("key_credits", String.valueOf(user.getScore()));
        }

        intent.setComponent(new ComponentName(context.getApplicationContext(), ShopActivity.class));
        intent.putExtras(args);
        context.startActivity(intent);
    }

    public static void start(Context context, Uri data) {
        Bundle args = new Bundle();
        if (data != null) {
            String type = data.getQueryParameter("type");
            args.putString("type", type);
            args.putString("title", data.getQueryParameter("title"));
            // A Uri without "type" still stores null type and title keys, but it skips the switch.
            // Only "packetdetail" adds a "packetid".
            if (type != null) {
                switch (type) {
                    case "packetdetail":
                        args.putString("packetid", data.getQueryParameter("packetid"));
                        break;
                    case "mypacket":
                    default:
                        break;
                }
            }
        }
        start(context, args);
    }

    public static void startForBikePlace(Context context, String title, long bickPlaceId, long legworkId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        // The ids are passed as strings, as the credits are.
        args.putString("id", String.valueOf(bickPlaceId));
        args.putString("sp_id", String.valueOf(legworkId));
        args.putString("type", "bickPlace");
        start(context, args);
    }
}
