package im.xingzhe.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

/**
 * Implemented by FileDownloadClient, whose download blocks until the whole body is written.
 */
public interface IFileDownloadClient {
	/**
	 * 下载文件。
	 * @param url      文件的网络地址。
	 * @param savePath 保存地址。
	 * @return 下载成功返回保存的文件引用，否则返回{@code null}。
	 */
	@Nullable
	File download(@NonNull String url, @NonNull String savePath) throws IOException;
}
