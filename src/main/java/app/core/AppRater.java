/*
 * Counts app launches and stores the first-launch time in default shared preferences. Once both
 * thresholds below are met, it builds and shows a rating dialog. Moving the star bar or pressing
 * OK opens the store page, and "No thanks" stores a disable flag. All preference reads and writes
 * swallow their exceptions, so a failure never stops the flow.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.mahabayachumbanifull.app.R;

import app.data.AdmobBannerLoader;

/**
 * Shows app rating dialog
 */

public class AppRater {
	public Context context;
	public AlertDialog dialog;

	public boolean optedOut = false;

	public AppRater(Context ctx){
		context = ctx;
	}

	/**
	 * Passing true skips the AdmobBannerLoader check. The launch counter still updates and the
	 * seven-launch, three-day gate still applies, so true does not force the dialog to appear.
	 */
	public void showIfDue(boolean show){

		if (show || !AdmobBannerLoader.isAppRaterDisabled(context)){

			// Stays 0 if the read fails, so this launch is then counted as the first.
			long count = 0;

			try {
				count = PreferenceManager.getDefaultSharedPreferences(context)
						.getLong("app_rater_launch_count", 0);
			}
			catch (Exception ignored) {

				ignored.printStackTrace();
			}

			// increment launch counter
			long launchCount = count + 1;

			// save new launch count in the shared preferences

			try {
				PreferenceManager.getDefaultSharedPreferences(context)
						.edit()
						.putLong("app_rater_launch_count", launchCount)
						.apply();
			}
			catch (Exception ignored) {

				ignored.printStackTrace();
			}

			long dateFirstLaunch = 0;

			try {

				dateFirstLaunch = PreferenceManager.getDefaultSharedPreferences(context)
						.getLong("app_rater_date_first_launch", 0);

			}
			catch (Exception ignored) {

				ignored.printStackTrace();
			}

			// A stored 0 means no first launch has been recorded yet. The current time is saved
			// once, and every later call measures the three-day wait from it.
			if (dateFirstLaunch == 0) {
				dateFirstLaunch = System.currentTimeMillis();
				try {

					PreferenceManager.getDefaultSharedPreferences(context)
							.edit()
							.putLong("app_rater_date_first_launch", dateFirstLaunch)
							.apply();
				}
				catch (Exception ignored) {

					ignored.printStackTrace();
				}

			}

			// Show the rate dialog if ALL of the following conditions are met:
			// 1) App has been launched at least 7 times.
			// 2) At least 3 days (259200000L milliseconds) have passed since the first launch.
			if (launchCount >= 7 && System.currentTimeMillis() >= (dateFirstLaunch + (259200000L))){

				// Example: the seventh launch two days after the first shows nothing, while a
				// later launch at three days or more shows the dialog, because the count stays at
				// or above 7.
				View view = LayoutInflater.from(context).inflate(R.layout.rating_bar, null);

				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				if (view != null) {
					RatingBar rb = view.findViewById(R.id.rating_bar);

					if (rb != null) {
						// Any rating change goes straight to the store, whatever the number of
						// stars.
						rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
							@Override
							public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

								openStore();
							}
						});
					}
					builder.setView(view);
				}

				builder.setTitle(context.getString(R.string.apprater_rate_this_app));

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						openStore();
					}
				});

				// "Not now" only dismisses the dialog. The count is never reset, so the dialog
				// returns on the next call.
				builder.setNeutralButton(R.string.apprater_not_now, DismissListener.instance);

				builder.setNegativeButton(R.string.apprater_no_thanks, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						disableRating();

						try {
							dialogInterface.dismiss();

						}
						catch (Exception ignored) {

						}
					}
				});

				dialog = builder.create();

				if (dialog != null){
					dialog.show();
				}
				
			}
			
		}
	}

	/**
	 * Stores the disable flag only when a network is connected. The store intent is started either
	 * way, and any failure to start it is swallowed before the dialog is dismissed.
	 */
	public final void openStore(){

		boolean isConnected = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm != null) {

				NetworkInfo ni = cm.getActiveNetworkInfo();
				isConnected = ni != null && ni.isConnected();

			}
		}
		catch (Exception e) {

			e.printStackTrace();
		}

		if (isConnected){

			//opted out of rating, so never ask for rating again
			disableRating();
		}

		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", context.getPackageName()))));
		} catch (Exception ignored) {

		}

		if (dialog != null){

			dialog.dismiss();
		}
	}

	/**
	 * Uses apply, so the flag is written asynchronously. The next showIfDue call may read it
	 * through AdmobBannerLoader.
	 */
	public final void disableRating() {

		if (!optedOut) {

			try {

				PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_disable_app_rater", true)
                    .apply();
			}
			catch (Exception ignored) {
				ignored.printStackTrace();
			}

		}

	}

}
