/*
 * Builds ACTION_SEND intents for e-mail and for file sharing with small fluent builders, and hands
 * them to the system chooser with a title. Each builder owns one Intent, which its setters fill
 * before returning the builder for chaining.
 */
package im.xingzhe.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class PostMan {

    public static void senEmail(Context context, Email email, String title) {
        context.startActivity(Intent.createChooser(email.getIntent(), title));
    }

    public static void shareFile(Context context, ShareFile shareFile, String title) {
        context.startActivity(Intent.createChooser(shareFile.getIntent(), title));
    }

    public static class Email {
        private Intent intent = new Intent(Intent.ACTION_SEND);

        public Intent getIntent() {
            return intent;
        }

        public Email() {
            intent.setData(Uri.parse("mailto:"));
        }

        public Email setTitle(String title) {
            intent.putExtra(Intent.EXTRA_SUBJECT,title);
            return this;
        }


        public Email setBody(String bdoy) {
            intent.putExtra(Intent.EXTRA_TEXT,bdoy);
            return this;
        }

        /**
         * Intent.setType also clears the mailto: data set in the constructor, so after this call
         * the intent is matched by the message/rfc822 type.
         */
        public Email sendTo(String emailAdd) {
            // Each recipient method stores a single address, and a second call replaces the first;
            // copyTo and blindCopyTo work the same way.
            intent.putExtra(Intent.EXTRA_EMAIL,new String[]{emailAdd});
            intent.setType("message/rfc822");
            return this;
        }

        public Email copyTo(String emailAdd) {
            intent.putExtra(Intent.EXTRA_CC,new String[]{emailAdd});
            return this;
        }

        public Email blindCopyTo(String emailAdd) {
            intent.putExtra(Intent.EXTRA_BCC,new String[]{emailAdd});
            return this;
        }

        public Email putFile(Context context, File file) {
            // getUriForFile needs a FileProvider registered under this authority with a path that
            // covers the file; otherwise it throws IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(context, "im.xingzhe.fileprovider",file));
            return this;
        }
    }

    public static class ShareFile {
        private Intent intent = new Intent(Intent.ACTION_SEND);

        public Intent getIntent() {
            return intent;
        }

        public ShareFile() {
            // The wildcard type lets any app that accepts ACTION_SEND offer to receive the file.
            intent.setType("*/*");
        }

        public ShareFile putFile(Context context, File file) {
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(context, "im.xingzhe.fileprovider", file));
            return this;
        }

    }

}
