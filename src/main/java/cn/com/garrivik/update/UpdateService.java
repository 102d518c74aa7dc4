/*
 * Downloads an update APK in a background thread, shows its progress in a notification and, on
 * success, checks its MD5 and opens the system installer. onStartCommand reads the URL, expected
 * MD5 and version from the intent, posts the progress notification, and starts DownLoadThread. The
 * thread calls downloadUpdateFile, which resumes from a byte offset saved in SPHelper when the URL
 * and save path still match. The thread then sends a message to handler, which replaces the
 * progress notification with a result notification and posts an event. The static isDownLoading
 * flag keeps a second download from starting while one runs.
 */
package cn.com.garrivik.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import cn.com.garrivik.sdk.core.utils.GsonUtil;
import cn.com.garrivik.sdk.core.utils.StringUtils;
import cn.com.garrivik.sdk.core.utils.file.FileUtils;
import cn.com.garrivik.update.event.EventUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The three static setters below must be called before the service starts, because every
 * notification reads the icon id and launch class when it is built.
 */
public class UpdateService extends Service {

	/**
	 * Shared by the download thread and the notification helpers; each helper replaces it, so the
	 * progress updates in downloadUpdateFile use whichever builder was assigned last.
	 */
	private NotificationCompat.Builder mBuilder;
	private NotificationManager notificationManager;

	/**
	 * The finish, download-failure and MD5-failure notices all use this id, so each new notice
	 * replaces the one before.
	 */
	public static final int NOTIFICATION_ID_FINISH = 2000;
	/**
	 * Id of the ongoing progress notification; handler cancels it once the download ends either
	 * way.
	 */
	private static final int NOTIFICATION_ID = 1000;

	private static final int MSG_WHAT_DOWN_ERROR = 0;
	private static final int MSG_WHAT_DOWN_OK = 1;
	/**
	 * 下载进度
	 */
	public static long progress;

	/**
	 * Kept as a field so onDestroy can disconnect a download that is still open; it is set back to
	 * null on every exit from downloadUpdateFile.
	 */
	private HttpURLConnection conn = null;
	private String down_url;
	private String apkFileMd5;
	private int updateVersion;
	private String app_name;
	/**
	 * Static so it outlives this service instance. It is set in onStartCommand and cleared in
	 * handler, in onDestroy, and in startUpdate when the URL is empty.
	 */
	public static boolean isDownLoading;
	private String fileProviderAuthority;
	public static boolean showDownErrorNotify = true;// 是否开启下载出错的通知，默认为true
	public static final String EXTRA_URL_KEY = "extra_url_key";
	public static final String APK_FILE_MD5 = "APK_FILE_MD5";
	public static final String EXTRA_UPDATE_VERSION = "extra_update_version";
	public static final String EXTRA_FILE_PROVIDER = "extra_update_file_provider";

	private File downLoadFile;
	private File cacheDir;

	public static final int requestCode = 0;

	private static int launcherIconResId;
	private static Class<?> launchClass;
	private static String appName;

	public static void setLauncherIconResId(int launcherIconResId) {
		UpdateService.launcherIconResId = launcherIconResId;
	}

	public static int getLauncherIconResId() {
		return launcherIconResId;
	}

	public static void setLaunchClass(Class<?> launchClass) {
		UpdateService.launchClass = launchClass;
	}

	public static Class<?> getLaunchClass() {
		return launchClass;
	}

	public static void setAppName(String appName) {
		UpdateService.appName = appName;
	}

	public static String getAppName() {
		return UpdateService.appName;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Reset on every start, so turning the failure notice off lasts only until the service is
		// next started.
		UpdateService.showDownErrorNotify = true;
		if (intent != null) {
			down_url = intent.getStringExtra(EXTRA_URL_KEY);
			apkFileMd5 = intent.getStringExtra(APK_FILE_MD5);
			updateVersion = intent.getIntExtra(EXTRA_UPDATE_VERSION, 0);
			// FileProvider.getUriForFile in installApk and handler needs a provider declared under
			// this exact authority; the name is built from the package name plus ".fileprovider".
			fileProviderAuthority = getApplicationContext().getPackageName() + ".fileprovider";
		}

		app_name = getString(R.string.moudle_name);
		cacheDir = FileUtils.getFILECacheDir(getApplicationContext());
		// Without a cache directory or a URL nothing happens and the service stays started; the
		// null intent of a restart keeps the fields from the last start.
		if (cacheDir != null && cacheDir.exists() && !TextUtils.isEmpty(down_url)) {

			/**
			 * 创建下载目录，下载文件名包含版本号
			 */
			File tempDir = new File(cacheDir, "update");
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			// The name depends only on the version. A partial file from an earlier run of the same
			// version therefore keeps its path, which resuming requires.
			downLoadFile = new File(tempDir, this.getApkName());
			// A repeat start during a download only refreshes down_url, apkFileMd5 and
			// downLoadFile; the running thread reads these fields later, so it picks up the new
			// values.
			if (!isDownLoading) {
				isDownLoading = true;
				createNotification();
				startUpdate();
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * For version 35 this gives "app_35.apk"; with no version extra the default 0 gives
	 * "app_0.apk".
	 */
	private String getApkName() {
		return "app_" + updateVersion + ".apk";
	}

	/**
	 * An empty expected MD5 skips the check and passes. Otherwise the file hash must equal the
	 * expected one, ignoring case, so an upper-case and a lower-case hex digest of the same bytes
	 * both match.
	 */
	private boolean checkMd5() {
		if (StringUtils.isEmpty(apkFileMd5)) {
			return true;
		} else if (downLoadFile == null) {
			return false;
		} else {
			String md5 = UpdateHelper.getFileMD5(downLoadFile);
			if (StringUtils.equalsIgnoreCase(md5, apkFileMd5)) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Uses the same channel as the other notifications and creates it only if it is missing.
	 * Posting under NOTIFICATION_ID_FINISH replaces the "click to install" notice that handler has
	 * just shown.
	 */
	private void showMd5CheckErrorNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = getApplicationContext().getString(R.string.default_notification_channel_id);// The
			// id
			// of
			// the
			// channel.
			String name = getApplicationContext().getString(R.string.default_notification_channel_title);// The
			// user-visible
			// name
			// of
			// the
			// channel.
			if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
				NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.setShowBadge(false);
				notificationManager.createNotificationChannel(notificationChannel);
			}
			mBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
		} else {
			mBuilder = new NotificationCompat.Builder(this);
		}

		// Tapping brings the configured launch activity to the front; CLEAR_TOP with SINGLE_TOP
		// reuses an existing instance instead of stacking a new one.
		Intent launchIntent = new Intent(getApplicationContext(), launchClass);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, launchIntent, flag);
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.apk_md5_check_failed_title))
				.setContentText(app_name + getApplicationContext().getResources().getString(R.string.apk_md5_check_failed_content))
				.setTicker(app_name + getApplicationContext().getResources().getString(R.string.apk_md5_check_failed_ticker)).setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), UpdateService.launcherIconResId)).setSmallIcon(UpdateService.launcherIconResId);
		Notification notification = mBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Assigning flags replaces those the builder set, so only auto-cancel is left.
		notificationManager.notify(NOTIFICATION_ID_FINISH, notification);
	}

	/**
	 * Built like the MD5 notice, except that showDownErrorNotify can turn it off.
	 */
	private void showDownLoadFailedNotification() {
		if (!UpdateService.showDownErrorNotify) {// 开关控制是否显示下载失败的通知
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = getApplicationContext().getString(R.string.default_notification_channel_id);// The
			// id
			// of
			// the
			// channel.
			String name = getApplicationContext().getString(R.string.default_notification_channel_title);// The
			// user-visible
			// name
			// of
			// the
			// channel.
			if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
				NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.setShowBadge(false);
				notificationManager.createNotificationChannel(notificationChannel);
			}
			mBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
		} else {
			mBuilder = new NotificationCompat.Builder(this);
		}

		Intent launchIntent = new Intent(getApplicationContext(), launchClass);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, launchIntent, flag);
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setContentTitle(getString(R.string.download_fail_title)).setContentText(app_name + getString(R.string.download_fail_retry))
				.setTicker(app_name + getString(R.string.download_fail_retry)).setAutoCancel(true).setWhen(System.currentTimeMillis())
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), UpdateService.launcherIconResId)).setSmallIcon(UpdateService.launcherIconResId);
		Notification notification = mBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFICATION_ID_FINISH, notification);
	}

	/**
	 * From Android N (API 24) on, the APK is shared through a content URI with a read grant,
	 * because file URIs can no longer be passed to other apps. Older versions pass the file path
	 * directly.
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), fileProviderAuthority, downLoadFile);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(downLoadFile), "application/vnd.android.package-archive");
		}
		startActivity(intent);

	}

	/**
	 * Only this empty-URL exit clears isDownLoading here; otherwise handler clears it once the
	 * thread reports back.
	 */
	public void startUpdate() {
		if (TextUtils.isEmpty(down_url)) {
			isDownLoading = false;
			return;
		}
		new DownLoadThread().start();
	}

	// 获取下载进度
	private DownLoadInfo getDownloadInfo() {
		String json = SPHelper.getStringData("down_load_app_info", null);

		if (TextUtils.isEmpty(json)) {
			return null;
		}

		// Returns null when nothing has been saved; the fields read back are the ones written by
		// saveDownloadInfo.
		return GsonUtil.fromJson(json, DownLoadInfo.class);

	}

	// 保存下载进度
	private void saveDownloadInfo(int startPos, int endPos, String url) {
		// Skips saving when the total is unknown or zero (a content length of -1 casts to -1),
		// when there is no URL, or when start is past the end. An unknown-length download is
		// therefore never saved for resuming.
		if (endPos <= 0 || TextUtils.isEmpty(url) || startPos > endPos) {
			return;
		}

		DownLoadInfo downLoadInfo = new DownLoadInfo();
		downLoadInfo.start = startPos;
		// The field named length holds the total size in bytes, not the count still to fetch.
		downLoadInfo.length = endPos;
		downLoadInfo.url = url;
		if (downLoadFile != null) {
			downLoadInfo.savePath = downLoadFile.getPath();
		}
		SPHelper.saveStringData("down_load_app_info", GsonUtil.toJson(downLoadInfo));
	}

	/**
	 * Runs the blocking download off the main thread and reports the result only through handler,
	 * which does all the notification and install work.
	 */
	private class DownLoadThread extends Thread {
		@Override
		public void run() {
			// 删除历史下载包文件
			File parentDir = downLoadFile.getParentFile();
			// Every file in the update folder except the current version's APK is deleted. An
			// older version's package is removed, while a partial download of this version is
			// kept.
			String[] fileNames = parentDir.list();
			if (fileNames != null && fileNames.length > 0) {
				for (String fileName : fileNames) {
					if (!getApkName().equals(fileName)) {
						FileUtils.deleteFile(new File(parentDir, fileName));
					}
				}
			}

			Message msg = new Message();
			// Any positive return counts as success; downloadUpdateFile returns 1 or -1.
			long result = downloadUpdateFile(down_url, downLoadFile);

			if (result > 0) {

				msg.what = MSG_WHAT_DOWN_OK;
				handler.sendMessage(msg);

			} else {
				msg.what = MSG_WHAT_DOWN_ERROR;
				handler.sendMessage(msg);// 下载失败
			}
		}
	}

	/**
	 * Assigns notificationManager, which handler and the notice helpers rely on, so onStartCommand
	 * calls this before startUpdate.
	 */
	public void createNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Context context = getApplicationContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = context.getString(R.string.default_notification_channel_id);// The
			// id
			// of
			// the
			// channel.
			String name = context.getString(R.string.default_notification_channel_title);// The
			// user-visible
			// name
			// of
			// the
			// channel.
			if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
				NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.setShowBadge(false);
				notificationManager.createNotificationChannel(notificationChannel);
			}
			mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
		} else {
			mBuilder = new NotificationCompat.Builder(this);
		}

		// The progress bar starts at 0 of 100; downloadUpdateFile later switches its maximum to
		// the byte total.
		mBuilder.setContentTitle(app_name + " " + getString(R.string.downloading_status)).setContentInfo("%0").setTicker(app_name + " " + getString(R.string.downloading_status))
				.setSmallIcon(UpdateService.launcherIconResId)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), UpdateService.launcherIconResId)).setOngoing(false).setOnlyAlertOnce(true).setDefaults(Notification.DEFAULT_SOUND)
				.setProgress(100, 0, false);

		Notification notification = mBuilder.build();
		notificationManager.notify(NOTIFICATION_ID, notification);

	}

	/**
	 * Returns 1 when the bytes written reach the total size and -1 otherwise, including on
	 * IOException. Progress is saved as it goes so a later call can resume. Example: a saved start
	 * of 1000 of 5000 bytes at the same URL and path sends the header "bytes=1000-5000", writes
	 * from offset 1000 and starts progress at 20%.
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile) {
		progress = 0;
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		DownLoadInfo downLoadInfo = null;
		InputStream input = null;
		RandomAccessFile outputStream = null;
		try {

			downLoadInfo = getDownloadInfo();
			boolean fromStart = true;// 判断是否从头开始下载，true是，false则断点续传
			if (downLoadInfo != null) {
				// 地址、保存文件不同，文件已不在，或上次已下载完成，都从头下载
				if (!downloadUrl.equals(downLoadInfo.url) || !saveFile.getPath().equals(downLoadInfo.savePath)
						|| !saveFile.exists() || downLoadInfo.start >= downLoadInfo.length) {
					fromStart = true;
				} else {
					fromStart = false;
				}
			}

			URL url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(10 * 1000);
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			// A resumed request asks only for the bytes from the saved offset onward; a fresh one
			// asks for the whole file.
			if (!fromStart) {
				currentSize = downLoadInfo.start;
				conn.setRequestProperty("Range", "bytes=" + currentSize + "-" + downLoadInfo.length);
			}
			int statusCode = conn.getResponseCode();
			if (statusCode == 200 || statusCode == 206) {
				// A 200 means the whole file is coming, so writing starts again at offset 0 even
				// if a range was asked for.
				if (statusCode == 200) {// 服务器未按Range返回，整个文件从头写
					fromStart = true;
					currentSize = 0;
				}
				input = conn.getInputStream();
				// On a 206 the content length counts only the remaining bytes, so the saved total
				// replaces it to keep the percentage relative to the whole file.
				totalSize = conn.getContentLength();
				if (!fromStart) {
					totalSize = downLoadInfo.length;
				}

				// A double, so the percentage divisions below are not rounded by integer division.
				final double total = totalSize;

				byte[] buffer = new byte[4 * 1024 * 1024];
				int bytesRead;
				if (fromStart) {
					downloadCount = 0;
				} else {
					// Shows the resumed position at once instead of waiting for the first 50 ms
					// tick.
					progress = (long) (currentSize / total * 100);
					mBuilder.setProgress((int) totalSize, currentSize, false);
					mBuilder.setContentInfo(progress + "%");
					notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					EventUtil.post(UpdateEventCode.DOWNLOAD_APP_PROGRESS, progress);
				}
				// Mode "rwd" writes each block's content to the device synchronously, so the bytes
				// on disk keep up with the offsets saved below.
				outputStream = new RandomAccessFile(saveFile, "rwd");
				outputStream.seek(currentSize);
				// The file is sized to the full total before writing. With an unknown length (-1)
				// it is cut to the bytes already kept.
				outputStream.setLength(totalSize > 0 ? totalSize : currentSize);// 长度未知时只保留已下载部分

				long lastProgressTime = System.currentTimeMillis();
				while ((bytesRead = input.read(buffer)) != -1) {

					outputStream.write(buffer, 0, bytesRead);
					downloadCount += bytesRead;
					// Throttles notification, save and event work to at most once every 50 ms. A
					// resume therefore starts at the last saved offset, and bytes written after it
					// are overwritten.
					if ((System.currentTimeMillis() - lastProgressTime) > 50) {

						lastProgressTime = System.currentTimeMillis();
						// 每隔50毫秒更新一次进度

						progress = (long) (((double) downloadCount + currentSize) / total * 100);
						mBuilder.setProgress((int) totalSize, downloadCount + currentSize, false);
						mBuilder.setContentInfo(progress + "%");
						notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
						// Saves the absolute position, the bytes already on disk plus those read
						// this run, so the next resume skips them.
						saveDownloadInfo((downloadCount + currentSize), (int) totalSize, downloadUrl);
						EventUtil.post(UpdateEventCode.DOWNLOAD_APP_PROGRESS, progress);

					}
				}
				// If the stream ends short, the saved offset lets the next call resume. With an
				// unknown total (-1) any amount read counts as complete.
				input.close();
				outputStream.close();

				// 是否下载完成
				if ((currentSize + downloadCount) >= totalSize) {

					// After completion the saved start equals the length, so the next run sees
					// start >= length and downloads again from the beginning.
					saveDownloadInfo((currentSize + downloadCount), (int) totalSize, downloadUrl);
					conn = null;
					return 1;
				} else {

					saveDownloadInfo((currentSize + downloadCount), (int) totalSize, downloadUrl);
					conn = null;
					return -1;
				}
			} else {
				// Any other status, such as 416 or 404, fails without touching the file or the
				// saved progress.
				conn.disconnect();
				conn = null;
				return -1;
			}
		} catch (IOException ex) {
			// Streams are closed here on error, and the reached offset is saved for a later
			// resume.
			ex.printStackTrace();
			try {// 读写出错时关闭输入流和文件
				if (input != null) {
					input.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ignored) {
			}

			// If the error came before a content length was known, totalSize is still 0 and
			// saveDownloadInfo stores nothing.
			saveDownloadInfo((currentSize + downloadCount), (int) totalSize, downloadUrl);

		}
		conn = null;
		return -1;
	}

	/**
	 * Created with the default constructor while the service is being built, so it handles
	 * messages on the main thread, where notifications, activity starts and stopSelf run.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Context context = getApplicationContext();
			Intent intent;
			switch (msg.what) {
			// The "click to install" notice is posted before the MD5 check; if the check fails,
			// the MD5 error notice replaces it under the same id.
			case MSG_WHAT_DOWN_OK:
				notificationManager.cancel(NOTIFICATION_ID);
				//创建安装apk的intent
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), fileProviderAuthority, downLoadFile);
					intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(downLoadFile), "application/vnd.android.package-archive");
				}

				NotificationCompat.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					String CHANNEL_ID = context.getString(R.string.default_notification_channel_id);// The
					// id
					// of
					// the
					// channel.
					String name = context.getString(R.string.default_notification_channel_title);// The
					// user-visible
					// name
					// of
					// the
					// channel.
					if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
						NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
						notificationChannel.setShowBadge(false);
						notificationManager.createNotificationChannel(notificationChannel);
					}
					builder = new NotificationCompat.Builder(context, CHANNEL_ID);
				} else {
					builder = new NotificationCompat.Builder(UpdateService.this);
				}

				int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

				PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, flag);

				builder.setContentTitle(getString(R.string.click_update)).setContentText(app_name + getString(R.string.click_update_content)).setContentIntent(pendingIntent)
						.setTicker(app_name + getString(R.string.download_finished)).setAutoCancel(true).setWhen(System.currentTimeMillis())
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), UpdateService.launcherIconResId)).setSmallIcon(UpdateService.launcherIconResId);
				Notification notification = builder.build();
				// Assigning flags replaces the builder's auto-cancel, so this notice can't be
				// swiped away and stays until the same id is replaced.
				notification.flags = Notification.FLAG_NO_CLEAR;
				notificationManager.notify(NOTIFICATION_ID_FINISH, notification);

				// On a match the installer opens at once, the service stops, and the event carries
				// the APK file. On a mismatch the file is left on disk and the event carries the
				// error text.
				if (checkMd5()) {//如果MD5 校验通过，安装新的App版本
					isDownLoading = false;
					installApk();
					stopSelf();
					EventUtil.post(UpdateEventCode.DOWNLOAD_APP_SUCCESS, downLoadFile);
				} else {//如果MD5 校验失败，不安装新的App版本 提示"安装包检测"错误，提示更新异常，请重新下载更新。
					showMd5CheckErrorNotification();
					isDownLoading = false;
					EventUtil.post(UpdateEventCode.DOWNLOAD_APP_ERROR, getApplicationContext().getResources().getString(R.string.apk_md5_check_failed_content));
                    stopSelf();
				}

				break;

			// Clears isDownLoading so that a new start of the service can retry.
			case MSG_WHAT_DOWN_ERROR:
				notificationManager.cancel(NOTIFICATION_ID);
				showDownLoadFailedNotification();
				isDownLoading = false;
				stopSelf();
				EventUtil.post(UpdateEventCode.DOWNLOAD_APP_ERROR, getApplicationContext().getResources().getString(R.string.update_download_fail));
				break;
			}
		}
	};

	/**
	 * Clears the download flag and disconnects any connection still open, so a later start of the
	 * service is not blocked.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDownLoading = false;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
