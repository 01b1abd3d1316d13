/*
 * Reacts to DownloadManager broadcasts. A click on a download notification is handled only below
 * API 24: it either starts Activity_Main or, when this app's package owns the top task, sends a
 * cancel broadcast, passing the clicked ids as "dm_ids" either way. On a completed download it
 * walks the comma-separated id list in the "download_ids" preference and moves each successfully
 * finished file into the folder from getMapFolder. It then stores the list without the completed
 * id, and if any file moved it broadcasts a completion intent and posts a notification.
 */
package com.app.rtt.viewer;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.List;

/**
 *  BroadcastReceiver for managing the status of file downloads via DownloadManager.
 *  Handles DOWNLOAD_NOTIFICATION_CLICKED and DOWNLOAD_COMPLETE actions.
 */
public class DownloadStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction()))  {
			// Below API 24 the intent call will not open the downloads activity
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {				
				long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
				DownloadManager downManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);			

				// isForeground checks the package of the top task. In the background the ids go to
				// a newly started main activity; otherwise they go out as a broadcast to whatever
				// is registered for that action.
				if (!isForeground(context,"com.app.rtt.viewer")) {
			        context.getPackageManager();
			        Intent i = new Intent(context, Activity_Main.class);
			        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        i.putExtra("dm_ids", ids);
			        context.startActivity(i);					
				}
				else {
			        Intent i = new Intent("com.app.rtt.viewer.canceldownload");
			        i.putExtra("dm_ids", ids);			        
					context.sendBroadcast(i);
				}
			}			
		}

		
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))  {
			DownloadManager downManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);			
			DownloadManager.Query query = new DownloadManager.Query();
			// The preference holds download ids joined by commas; an empty string means nothing is
			// tracked, and the whole block is skipped.
			String sdm_ids = PreferenceManager.getDefaultSharedPreferences(context).getString("download_ids", "");
			
			if (!sdm_ids.equals("")) {
				String[] idm_ids = sdm_ids.split(",");
				String download_ids = "";
				boolean bres = false;
				
				for (int i=0; i<idm_ids.length; i++) {

					// Comparing a Long with the primitive extra unboxes it, so this compares
					// values. Every id except the one that just finished is joined back, e.g.
					// "5,7,9" with id 7 completing becomes "5,9".
					if (!(Long.valueOf(idm_ids[i]) == intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1))) {
						if (download_ids.equals("")) download_ids = idm_ids[i];
						else download_ids = download_ids + "," + idm_ids[i];
					}
							
					try {
						// Each tracked id is queried, not only the completed one, so any other
						// download already in STATUS_SUCCESSFUL is moved in this same pass.
						query.setFilterById(Long.valueOf(idm_ids[i]));					
						Cursor c = downManager.query(query);	    
						if (c != null && c.moveToFirst()) {
							int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);		
							if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {								
								String strUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
								if (strUri != null) {
									File f = new File (strUri.subSequence(7, strUri.length()).toString());
									if (f.exists()) {
										String strPath = getMapFolder(context);
										File ftmp = new File(strPath+"/"+f.getName());
										
										if (f.exists()) {												
											// A file of the same name in the map folder is deleted
											// first so the move replaces it; bres records that at
											// least one rename succeeded.
											if (ftmp.exists()) ftmp.delete();

											if (f.renameTo(ftmp)) bres = true;
										}
									}								
								}	
							}
						}
					}
					catch (NumberFormatException ex) {						
					}		
					
					for (int j=0; j<idm_ids.length; j++) {
					}							
				}
				
				// commit() writes synchronously, so the shortened list is stored before the
				// broadcast and notification below.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putString("download_ids", download_ids).commit();
				
				if (bres) {		
			        Intent i = new Intent("com.app.rtt.viewer.CompletedDownload");

					context.sendBroadcast(i);
					
					String notification_title = context.getString(R.string.map_loaded_title); 
					
					// Notification channels exist only from API 26; the builder below names the
					// "Download" channel on every version.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						int importance = NotificationManager.IMPORTANCE_LOW;
						NotificationChannel mChannel = new NotificationChannel("Download", notification_title, importance);
						// Register the channel with the system. You can't change the importance
						// or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.createNotificationChannel(mChannel);
					}
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "Download")
							.setCategory(NotificationCompat.CATEGORY_SERVICE)
							.setSmallIcon(R.drawable.ic_downloaded)
							.setContentText(context.getString(R.string.map_loaded_notif_title))
							.setAutoCancel(true)
							.setWhen(System.currentTimeMillis())
							.setContentTitle(context.getText(R.string.app_name));
			
					NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Using the current time as the id gives each completion its own notification
					// instead of replacing the previous one.
					int i_id = (int) System.currentTimeMillis();
					mNotifyMgr.notify(i_id, mBuilder.build());									
				}
			}
		}			
	}

	/**
	 * Returns whether the top activity of the most recent running task belongs to myPackage;
	 * getRunningTasks(1) asks for just that one task.
	 */
	public static boolean isForeground(Context ctx, String myPackage) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List< ActivityManager.RunningTaskInfo > runningTaskInfo = manager.getRunningTasks(1);

		ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		if (componentInfo.getPackageName().equals(myPackage)) return true;

		return false;
	}

	/**
	 * Prefers the "pref_mapsforge_folder" setting. When that is null or empty it falls back to
	 * "pref_app_folder", whose own default is Commons.getAppPath.
	 */
	private String getMapFolder(Context context) {
		
		SharedPreferences SP_Local = PreferenceManager.getDefaultSharedPreferences(context);	
		String dir = SP_Local.getString("pref_mapsforge_folder", "");
		if (dir == null || dir.equals("")) dir = SP_Local.getString("pref_app_folder", Commons.getAppPath(context));
		
		return dir;
	}
}
