/*
 * Sets up process-wide state when the app starts. onCreate picks a storage root and creates its
 * subfolders, wraps the crash handler with logging, and reads version info. It then builds a
 * device description string and a device token, which it stores in a ".token" file under the
 * runtime path. The class also keeps a FIFO queue of pending Messaging objects, hands out
 * generated resource ids and restarts the app when FragmentManager reports lost state. Static
 * accessors such as getInstance are only populated once onCreate has run.
 */
package com.selvolio.mobile;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.selvolio.mobile.application.support.FragmentManager;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.common.util.DigestUtils;
import com.selvolio.mobile.common.util.FileUtils;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.network.shares.logger.CLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

public class WfatcApplication extends Application implements
		FragmentManager.OnStateLostListener {
	/**
	 * Set in onCreate and null before it, so static callers depend on the Application having been
	 * created.
	 */
	private static Context applicationContext;
	private static WfatcApplication wfatcApplication;
	private String macAddress = null;
	private String ipAddress = null;
	/**
	 * Last sequence number handed out per resource type; read and written only under the class
	 * lock in generateRes.
	 */
	private static Map<ResType, Short> resSeed = new HashMap<ResType, Short>();
	// 当前手机的描述信息
	public static String CLIENT_INFO = null;
	public static PackageInfo packageInfo = null;

	public static String VERSION_NAME = null;
	public static int VERSION_CODE = 0;

	public static String LANGUAGE = "zh_cn";
	public static String CLIENT_TYPE = "1";

	private String deviceToken = null;
	private File tokenFile = null;

	private String runtimePathExt;

	/**
	 * Created lazily on the first add, so the read methods below treat null and empty alike and
	 * return null instead of throwing.
	 */
	private LinkedList<Messaging> pendingMessaging = null;

	/**
	 * Null messages are dropped; others go to the tail, so pollMessaging returns the oldest first.
	 */
	public void addMessaging(Messaging messaging) {
		if (messaging == null) {
			return;
		}

		if (pendingMessaging == null) {
			pendingMessaging = new LinkedList<Messaging>();
		}

		pendingMessaging.add(messaging);
	}

	/**
	 * Returns the head without removing it; a later pollMessaging returns the same object.
	 */
	public Messaging peekMessaging() {
		if (pendingMessaging == null || pendingMessaging.size() == 0) {
			return null;
		}

		return pendingMessaging.peek();
	}

	public Messaging pollMessaging() {
		if (pendingMessaging == null || pendingMessaging.size() == 0) {
			return null;
		}

		return pendingMessaging.poll();
	}

	/**
	 * Empties the queue but keeps the list instance; does nothing if nothing was ever added.
	 */
	public void clearMessaging() {
		if (pendingMessaging == null) {
			return;
		}

		pendingMessaging.clear();
	}

	@Override
	public void onCreate() {
		// Assigned first so that getInstance works for anything run later in this method,
		// including saveDeviceToken.
		wfatcApplication = this;
		FragmentManager.setOnStateLostListener(this);
		applicationContext = getApplicationContext();

		// On API 29 and above the app-specific external files dir is used. Below that, external
		// storage plus the package name is used when mounted, otherwise a path under the data
		// directory.
		String parentPath = "";
		if (android.os.Build.VERSION.SDK_INT >= 29) {
			parentPath = getApplicationContext().getExternalFilesDir(null)
					.getAbsolutePath();
		} else {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				parentPath = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + getPackageName();
			} else {
				parentPath = Environment.getDataDirectory().getPath()
						+ "/com/selvolio/" + getPackageName();
			}
		}

		AppLogger.i("parentPath: " + parentPath);
		Settings.TEMP_PATH = parentPath + "/tmp";
		Settings.VIDEO_PATH = parentPath + "/video";
		Settings.PIC_PATH = parentPath + "/pic";
		Settings.APK_PATH = parentPath + "/apk";
		// The log path is the root itself with a trailing slash, not a subfolder.
		Settings.LOG_PATH = parentPath + "/";

		// mkdirs results are ignored; folders that already exist are left as they are.
		new File(Settings.TEMP_PATH).mkdirs();
		new File(Settings.VIDEO_PATH).mkdirs();
		new File(Settings.PIC_PATH).mkdirs();
		new File(Settings.APK_PATH).mkdirs();
		new File(Settings.LOG_PATH).mkdirs();

		// Root of runtime files; the device token file is resolved against it.
		runtimePath = parentPath + "/";
		downloadPath = Settings.APK_PATH;

		runtimePathExt = Settings.VIDEO_PATH;

		super.onCreate();

		// Any failure leaves macAddress null, which then counts as a missing identifier in the
		// token check below.
		try {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		} catch (Exception e) {
		}

		ipAddress = getLocalIpAddress();
		// The previous handler is captured before replacement so the new one can log the crash and
		// then delegate, keeping the platform's crash behaviour.
		final Thread.UncaughtExceptionHandler handler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				CLogger.error(
						"threadid=" + thread.getId() + ", " + ex.getMessage(),
						ex);
				handler.uncaughtException(thread, ex);
			}
		});

		try {
			packageInfo = applicationContext.getPackageManager()
					.getPackageInfo(applicationContext.getPackageName(), 0);
			VERSION_NAME = packageInfo.versionName;
			VERSION_CODE = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Each identifier is read in its own try block, so one failure only leaves that value
		// null; a null is then written as "null" in CLIENT_INFO.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			imei = tm.getDeviceId();
		} catch (Throwable th) {
		}
		String imsi = null;
		try {
			imsi = tm.getSubscriberId();
		} catch (Throwable th) {
		}
		String serial_no = null;

		try {
			// Reads a hidden system property by reflection, falling back to "unknown" when the
			// property is absent.
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class, String.class);
			serial_no = (String) get.invoke(clazz, "ro.serialno", "unknown");
		} catch (Throwable throwable) {
		}
		String android_id = null;

		try {
			android_id = android.provider.Settings.Secure.getString(
					getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		} catch (Throwable th) {
		}

		// CLIENT_INFO is a bracketed key/value list, with the display metrics nested in an inner
		// bracket group.
		DisplayMetrics dm = applicationContext.getResources().getDisplayMetrics();
		CLIENT_INFO = "[Product: " + Build.PRODUCT;
		CLIENT_INFO += ", IMEI: " + imei;
		CLIENT_INFO += ", IMSI: " + imsi;
		CLIENT_INFO += ", SERIAL_NO: " + serial_no;
		CLIENT_INFO += ", ANDROID_ID: " + android_id;
		CLIENT_INFO += ", MAC_ADDRESS: " + macAddress;
		CLIENT_INFO += ", CPU_ABI: " + Build.CPU_ABI;
		CLIENT_INFO += ", TAGS: " + Build.TAGS;
		CLIENT_INFO += ", VERSION_CODES.BASE: 1";
		CLIENT_INFO += ", MODEL: " + Build.MODEL;
		CLIENT_INFO += ", SDK: " + Build.VERSION.SDK;
		CLIENT_INFO += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
		CLIENT_INFO += ", DEVICE: " + Build.DEVICE;
		CLIENT_INFO += ", DISPLAY: " + Build.DISPLAY;
		CLIENT_INFO += "[density: " + dm.density;
		CLIENT_INFO += ", densityDpi: " + dm.densityDpi;
		CLIENT_INFO += ", heightPixels: " + dm.heightPixels;
		CLIENT_INFO += ", scaledDensity: " + dm.scaledDensity;
		CLIENT_INFO += ", widthPixels: " + dm.widthPixels;
		CLIENT_INFO += ", xdpi: " + dm.xdpi;
		CLIENT_INFO += ", ydpi: " + dm.ydpi;
		CLIENT_INFO += "], BRAND: " + Build.BRAND;
		CLIENT_INFO += ", BOARD: " + Build.BOARD;
		CLIENT_INFO += ", FINGERPRINT: " + Build.FINGERPRINT;
		CLIENT_INFO += ", ID: " + Build.ID;
		CLIENT_INFO += ", MANUFACTURER: " + Build.MANUFACTURER;
		CLIENT_INFO += ", USER: " + Build.USER;
		CLIENT_INFO += "]";
		String token = null;
		// A hash is built only when countNullOrEmpty reports fewer than two of the five
		// identifiers. With imei and imsi both missing the count is two, so token stays null.
		if (CommonUtils.countNullOrEmpty(imei, imsi, serial_no, android_id, macAddress) < 2) {
			token = DigestUtils.md5(new StringBuffer().append(imei).append(",")
					.append(imsi).append(",").append(serial_no).append(",")
					.append(android_id).append(",").append(macAddress).append(",")
					.append(Build.PRODUCT).append(",").append(Build.CPU_ABI)
					.append(",").append(Build.MODEL).append(",").append(dm.density)
					.append(",").append(dm.densityDpi).append(",")
					.append(dm.heightPixels).append(",").append(dm.widthPixels)
					.append(",").append(dm.widthPixels).append(",")
					.append(Build.BRAND).append(",").append(Build.MANUFACTURER)
					.toString());
		}

		// 读取已有的deviceToken
		tokenFile = new File(runtimePath, ".token");
		// A missing or unreadable file leaves deviceToken null.
		deviceToken = null;
		try {
			deviceToken = FileUtils.readFileToString(tokenFile);
		} catch (Throwable th) {

		}
		// 保存deviceToken
		if (CommonUtils.isNullOrEmpty(deviceToken) && token != null) {
			deviceToken = token;
			saveDeviceToken(deviceToken);
		}

		LANGUAGE = applicationContext.getResources().getConfiguration().locale
				.toString();
		CLIENT_TYPE = applicationContext.getResources().getString(
				R.string.client_type);
	}

	/**
	 * Updates the field before writing, so a failed write still leaves the new value in memory for
	 * this process.
	 */
	public void saveDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;

		if (tokenFile == null) {
			// Lazily resolves the file when called before onCreate set it; this relies on
			// getInstance already being non-null.
			tokenFile = new File(getInstance().getRuntimePath(), ".token");
		}

		try {
			FileUtils.writeStringToFile(tokenFile, deviceToken);
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public static WfatcApplication getInstance() {
		return wfatcApplication;
	}

	/*
	 * 动态生成resource id
	 */
	public int generateId() {
		return generateRes(ResType.ID);
	}

	private int generateRes(ResType resType) {
		// The class lock makes read-increment-store of the per-type counter atomic across threads
		// and instances.
		synchronized (WfatcApplication.class) {
			// WFATC is reserved for the top byte of generated ids, so it gets 0 instead of a
			// sequence.
			if (resType == null || resType == ResType.WFATC) {
				return 0;
			}

			Short id = resSeed.get(resType);
			// The first call for a type yields 0, later calls increment. Past 32767 the short
			// wraps to -32768, and the mask below turns that into 0x8000.
			if (id == null) {
				id = 0;
			} else {
				id = (short) (id.shortValue() + 1);
			}
			resSeed.put(resType, id);
			// The id is packed as WFATC value in bits 24 and up, the type value from bit 16, and
			// the sequence in the low 16 bits. For the third call on a type t it is
			// (WFATC<<24)|(t<<16)|2.
			int resourceId = ResType.WFATC.getValue() << 24;
			resourceId |= resType.getValue() << 16;
			resourceId |= id & 0xFFFF;

			return resourceId;
		}
	}

	/**
	 * 获得资源id
	 * 
	 * @param resType
	 * @param resName
	 * @return
	 */
	public int getResourceId(ResType resType, String resName) {
		// WFATC has no resource type to look up, so it yields 0.
		if (resType == null || resType == ResType.WFATC) {
			return 0;
		}

		int resourceId = 0;
		try {
			// getIdentifier gives 0 when the name is not found; exceptions are swallowed and also
			// leave 0.
			resourceId = applicationContext.getResources().getIdentifier(resName,
					resType.getType(), applicationContext.getPackageName());
		} catch (Throwable e) {
		}

		if (resourceId != 0) {
			return resourceId;
		}

		try {
			resourceId = applicationContext.getResources()
					.getIdentifier(resName, resType.getType(),
							applicationContext.getPackageName());
		} catch (Throwable e) {
		}

		return resourceId;
	}

	private String runtimePath;
	private String downloadPath;

	public String getRuntimePath() {
		return runtimePath;
	}

	public String getRuntimePathExt() {
		return runtimePathExt;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void restartApp() {
		// The launch intent is delivered through an alarm 100 ms later, and the process exits
		// right after, so the app comes back as a fresh process.
		Intent mStartActivity = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		int mPendingIntentId = 0;
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so repeated
		// restarts schedule only one launch.
		PendingIntent mPendingIntent = PendingIntent.getActivity(
				WfatcApplication.this, mPendingIntentId, mStartActivity,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) AlarmManager.class
				.cast(getSystemService(Context.ALARM_SERVICE));
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		System.exit(0);
	}

	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv6;
	 * returns null if none is found or enumeration throws.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {

		}
		return null;
	}

	/**
	 * 存放下载的apk的路径
	 */
	public String getDownloadPath() {
		return downloadPath;
	}

	/**
	 * Tries the in-memory value, then the file, and finally a hash of a random UUID, which is
	 * saved so later calls and restarts see the same value.
	 */
	public String getDeviceToken() {
		if (CommonUtils.isNullOrEmpty(deviceToken)) {
			if (tokenFile == null) {
				tokenFile = new File(getInstance().getRuntimePath(), ".token");
			}

			try {
				deviceToken = FileUtils.readFileToString(tokenFile);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}

		if (CommonUtils.isNullOrEmpty(deviceToken)) {
			deviceToken = DigestUtils.md5(UUID.randomUUID().toString());
			saveDeviceToken(deviceToken);
		}
		return deviceToken;
	}

	/**
	 * Any lost-state report from FragmentManager restarts the whole application rather than
	 * recovering the fragment.
	 */
	@Override
	public void onStateLost(FragmentManager fragmentManager) {
		restartApp();
	}

	/**
	 * Only stored and returned here; other code decides when it is set.
	 */
	private boolean afterSplash;

	public boolean isAfterSplash() {
		return afterSplash;
	}

	public void setAfterSplash(boolean afterSplash) {
		this.afterSplash = afterSplash;
	}
}
