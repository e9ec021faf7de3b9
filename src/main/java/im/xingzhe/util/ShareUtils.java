/*
 * Builds ACTION_SEND intents for sharing a file or composing an email, and opens them through a
 * system chooser with the given title. Each builder owns one Intent, changes it in its chained
 * setters and hands it out through getIntent.
 */
package im.xingzhe.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareUtils {

    /**
     * 发送邮件
     */
    public static void senEmail(Context context, EmailIntentBuilder builder, String title) {
        // The chooser lets the user pick the target app. The builder's intent is used as it
        // stands, so it must be complete before this call.
        context.startActivity(Intent.createChooser(builder.getIntent(), title));
    }

    /**
     * 跳转到分享文件界面
     */
    public static void shareFile(Context context, FileIntentBuilder academy, String title) {
        context.startActivity(Intent.createChooser(academy.getIntent(), title));
    }

    /**
     * 分享文件
     */
    public static class FileIntentBuilder {
        private Intent intent;

        public FileIntentBuilder() {
            intent = new Intent(Intent.ACTION_SEND);
            // The default MIME type matches any app; setContentType narrows it.
            intent.setType("*/*");
        }

        public Intent getIntent() {
            return intent;
        }

        public FileIntentBuilder putFile(Context context, File file) {
            // The file is shared as a content URI from the app's FileProvider, so it must lie
            // under a path that provider exposes, or getUriForFile throws. The read grant lets the
            // receiving app open the URI. A second call replaces the stream, so only one file is
            // sent.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "im.xingzhe.fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return this;
        }

        public FileIntentBuilder setContentType(String contentType) {
            intent.setType(contentType);
            return this;
        }

    }

    public static class EmailIntentBuilder {
        private Intent intent;

        public EmailIntentBuilder() {
            intent = new Intent(android.content.Intent.ACTION_SEND);
            // This mailto data is dropped if sendTo later calls setType, because Intent.setType
            // clears any previously set data.
            intent.setData(Uri.parse("mailto:"));
        }

        /**
         * 暗送
         *
         * @return 自身
         */
        public EmailIntentBuilder blindCopyTo(String emailAdd) {
            // Each call replaces the list with this single address; the same holds for copyTo and
            // sendTo.
            intent.putExtra(Intent.EXTRA_BCC, new String[]{emailAdd});
            return this;
        }

        /**
         * 抄送
         *
         * @return 自身
         */
        public EmailIntentBuilder copyTo(String emailAdd) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{emailAdd});
            return this;
        }

        public Intent getIntent() {
            return intent;
        }

        public EmailIntentBuilder putFile(Context context, File file) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "im.xingzhe.fileprovider", file));
            return this;
        }

        /**
         * 主送
         *
         * @return 自身
         */
        public EmailIntentBuilder sendTo(String emailAdd) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAdd});
            // The message/rfc822 type makes the chooser list apps that declare handling of email
            // messages.
            intent.setType("message/rfc822");
            return this;
        }

        /**
         * 正文
         *
         * @return 自身
         */
        public EmailIntentBuilder setBody(String bdoy) {
            intent.putExtra(Intent.EXTRA_TEXT, bdoy);
            return this;
        }

        /**
         * 邮件标题
         *
         * @return 自身
         */
        public EmailIntentBuilder setTitle(String title) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            return this;
        }
    }
}
