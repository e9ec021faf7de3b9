/*
 * Queries and controls Android processes and services. It can look up the current process name
 * through ActivityManager or by reading /proc, find a running process by name, and check whether a
 * pid or one of the app's own services is running. killProcess kills a process found through
 * getRunningProcess; the other methods stand alone.
 */
package im.xingzhe.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class ProcessUtil {
	
	public static String getProcessName(Context context) {
		AppLog.v("zdf", "[ProcessUtil] getProcessName <<<<");

		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// There is no break, so if several entries share the pid the last one wins; the result is
		// null when none matches.
		for (RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (pid == info.pid) {
				processName = info.processName;
			}
		}
		
		AppLog.v("zdf", "[ProcessUtil] getProcessName >>>> processName = " + processName);
		return processName;
	}
	
	public static RunningAppProcessInfo getRunningProcess(Context context, String processName){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			AppLog.i("process", "getRunningProcess: " + info.processName);
			// This is a substring match that returns the first process in list order whose name
			// contains processName, so a short name can also match a longer one such as a
			// ':remote' subprocess.
			if (info.processName.contains(processName)) {
				return info;
			}
		}
		return null;
	}
	

	public static boolean isProcessAlive(int pid) {
		// The /proc/<pid>/ directory exists only while a process with that pid exists.
		String fileName = "/proc/" + pid + "/";
		File file = new File(fileName);
		return file.exists();
	}

	// 判断服务是不是开启了
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		AppLog.v("zdf", "[ProcessUtil] isServiceRunning <<<< serviceName = " + serviceClassName);

		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service rather than a limited count.
		final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		
		boolean isRunning = false;
		if (services.size() > 0) {
			for (RunningServiceInfo runningServiceInfo : services) {
				if (serviceClassName.equals(runningServiceInfo.service.getClassName()) 
						&& context.getPackageName().equals(runningServiceInfo.service.getPackageName())) {
					AppLog.v("zdf", "[ProcessUtil] isServiceRunning, className = " + runningServiceInfo.service.getClassName() 
							+ ", packageName = " + runningServiceInfo.service.getPackageName());
					
					// Reports the started flag, so a service that is running only because
					// something is bound to it gives false.
					isRunning = runningServiceInfo.started;
					break;
				}
			}
		}
		
		AppLog.v("zdf", "[ProcessUtil] isServiceRunning >>>> isRunning = " + isRunning);
		return isRunning;
	}

	public static boolean killProcess(Context context, String processName) {
		try {
			RunningAppProcessInfo info = getRunningProcess(context, processName);
			
			// Returns false when no name matches; true means the kill was requested, not that the
			// process has already exited.
			if (info != null) android.os.Process.killProcess(info.pid);
			else return false;
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	public static String getProcessName() {
		int pid = android.os.Process.myPid();
		BufferedReader mBufferedReader = null;
		try {
			java.io.File file = new java.io.File("/proc/" + pid + "/" + "cmdline") ;
			mBufferedReader = new BufferedReader(new FileReader(file));
			// cmdline has no newline, so readLine returns its whole content and trim drops the
			// trailing NUL bytes. An empty file makes readLine return null, and the resulting
			// exception is caught and yields null.
			String processName = mBufferedReader.readLine().trim();
			return processName;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (mBufferedReader != null) {
				try {
					mBufferedReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
