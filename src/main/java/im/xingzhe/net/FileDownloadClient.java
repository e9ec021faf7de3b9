/*
 * Downloads a URL to a local path with a plain GET through the inherited execute. It uses its own
 * config with 300-second timeouts, which sets no base URL or cookie provider.
 */
package im.xingzhe.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.net.core.ApiClientConfig;
import im.xingzhe.net.core.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * 下载文件的Client。
 */
public class FileDownloadClient extends XossDefaultApiClient implements IFileDownloadClient {

	@Inject
	public FileDownloadClient() {
		super(
				new ApiClientConfig.Builder()
						.connectTimeout(300, TimeUnit.SECONDS)
						.readTimeout(300, TimeUnit.SECONDS)
						.header("User-Agent", "Android")
						.build()
		);
	}

	@Override
	@Nullable
	public File download(@NonNull String url, @NonNull String savePath) throws IOException {
		InputStream in = this.execute(
				new Request.Builder().url(url).get().build()
		).byteStream();
		try {
			File file = new File(savePath);
			// An existing file is reused, and FileOutputStream then truncates it before writing; a
			// file that cannot be created yields null rather than an exception.
			if (!file.exists()) {
				if (!file.createNewFile()) {
					return null;
				}
			}

			FileOutputStream out = new FileOutputStream(file);
			try {
				// The buffer is 4 MiB per read, and a read may return fewer bytes, so only the
				// first len bytes are written each time.
				byte[] buff = new byte[4 * 1024 * 1024];
				int len;
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
				}
				out.flush();
			} finally {
				out.close();
			}

			return file;
		} finally {
			in.close();
		}
	}
}
