/*
 * Looks up the area of a phone number in an SQLite database shipped as an app asset. copyDatabase
 * must succeed first: on a background thread it copies the asset into the app's private files
 * directory, and queryLocation later opens that copy read-only and matches the first seven digits.
 * A shared instance holds the first context it was given. queryLocation also refuses to run unless
 * getRunningPackageName finds a matching foreground process.
 */
package com.draroren.carassist.bt.contacts.callhistory;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 电话归属地一般根据<strong>手机号码的前七位</strong>查询<br/>
 */
public class PhoneLocation {
	private static final String tag = PhoneLocation.class.getSimpleName();

	public interface DbReadyListener {
		void onDbReady();
	}

	private String dbName; // 数据库文件名
	private Context context;
	private boolean copied; // 标识数据库文件是否已经拷贝到内部存储
	private static PhoneLocation instance;

	private PhoneLocation(Context context) {
		this.context = context;
		dbName = "callHomeDB.db";
		copied = false;
	}
	
	public static synchronized PhoneLocation getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneLocation(context);
		}
		
		return instance;
	}

	/**
	 * Returns at once; the copy runs on a new thread, and onDbReady is called on that thread, not
	 * the main thread, only after a successful copy or when a non-empty file already exists.
	 */
	public void copyDatabase(final DbReadyListener listener) {
		new Thread() {
			public void run() {
				// The class lock keeps two concurrent calls from writing the same file at once.
				synchronized (PhoneLocation.class) {
					try {
						File dbFile = new File(context.getFilesDir(), dbName);
						// An empty file counts as missing, so a previously truncated copy is
						// replaced.
						if (!dbFile.exists() || dbFile.length() <= 0) {
							InputStream input = context.getAssets().open(dbName);
							try {
								FileOutputStream output = context.openFileOutput(dbName, Context.MODE_PRIVATE);
								try {
									byte[] buffer = new byte[1024];
									int len = 0;
									while ((len = input.read(buffer)) != -1) {
										output.write(buffer, 0, len);
									}
								} finally {
									output.close();
								}
							} finally {
								input.close();
							}
							Log.i(tag, "phone location db[" + dbName + "] copied is success!");
							copied = true;
						} else {
							Log.i(tag, "phone location db[" + dbName + "] is existed");
							copied = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(tag, "phone location db[" + dbName + "] copied is failed");
						// Removes a partial file so the next call copies again instead of using
						// it.
						new File(context.getFilesDir(), dbName).delete();
						copied = false;
					}
				}

				if (copied && null != listener) {
					listener.onDbReady();
				}
			}
		}.start();
	}

	/**
	 * 根据电话号码查询所属地
	 * 
	 * @param phoneNumber
	 *            phone number
	 * @return location area
	 */
	public String queryLocation(String phoneNumber) {
		String location = "";
		// Too short to hold the seven-digit prefix used as the row key.
		if (phoneNumber.length() < 7) { // the phone number less than 7-digit
			return location;
		}
		String packageName = getRunningPackageName(context);
		if (packageName.isEmpty()) {
			Log.e(tag, "[queryLocation] get package name fail.");
			return location;
		}
		
		Log.v(tag, "phoneNumber=" + phoneNumber);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// 数据库文件路径
			String path = new File(context.getFilesDir(), dbName).getPath();
			// 打开数据库
			db = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READONLY);
			// Keys on the first seven characters, e.g. 13800138000 looks up _id 1380013; only the
			// second column of the first matching row is read.
			cursor = db
					.rawQuery(
							"select * from mob_location where _id = ?",
							new String[] { phoneNumber.substring(0, 7) }); // 手机号码的前七位
			if (cursor.moveToNext()) {
				location = cursor.getString(1);
			}
			
			if (!TextUtils.isEmpty(location)) {
				// Keeps the text before the first space, so a value of the form "A B" yields "A".
				String[] locations = location.split(" ");
				location = locations[0]; // get area
			}

		} catch (Exception e) {
			Log.e(tag, "[queryLocation] it's happen error.err="
					+ e.toString());
			// Any error, including a database not yet copied, yields an empty string; the finally
			// block still closes the cursor and database.
			return "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return location;
	}
	
	public static String getRunningPackageName(Context context) {
        try {
            // Reads the hidden processState field by reflection; if it is absent or anything else
            // fails, the method returns an empty string.
            Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : appProcesses) {
                // Returns the first package of the first foreground process whose processState
                // equals 2, or an empty string when none matches.
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && processStateField.getInt(app) == 2) {
                    return app.pkgList[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
