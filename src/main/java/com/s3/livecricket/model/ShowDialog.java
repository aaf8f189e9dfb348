package com.s3.livecricket.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Small alert dialogs: a message with OK, and the exit confirmation.
 */
public class ShowDialog {

	Context context;

	public ShowDialog(Context context) {
		this.context = context;
	}

	/**
	 * Shows message with one OK button that only closes the dialog. The dialog is built on
	 * activity (not on the context given to the constructor, which may be the application); a
	 * finishing activity shows nothing.
	 */
	public void showAlert(Activity activity, String message) {
		if (activity == null || activity.isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Asks message with Yes and No. Yes finishes the activity (context is expected to be it, else
	 * the constructor's context is tried); No only closes the dialog.
	 */
	public void ShowExitAlert(final Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (context instanceof Activity) {
					((Activity) context).finish();
				} else if (ShowDialog.this.context instanceof Activity) {
					((Activity) ShowDialog.this.context).finish();
				}
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
