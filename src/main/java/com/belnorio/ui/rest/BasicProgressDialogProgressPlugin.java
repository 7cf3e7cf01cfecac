/*
 * Progress dialog that also acts as a network response listener. onStartRequest hides any open
 * error alert and shows the progress dialog. Success makes it cancelable and dismisses it only
 * when colseAfterFinish is set. Each error callback closes the progress dialog and shows one
 * shared AlertDialog whose message comes from a string resource.
 */
package com.belnorio.ui.rest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.belnorio.net.rest.NetworkResponseListner;
import com.belnorio.resthandler.R;

import org.json.JSONArray;

public class BasicProgressDialogProgressPlugin extends ProgressDialog implements NetworkResponseListner {

	/**
	 * When false, the dialog stays open after onSuccess, but the user can now cancel it.
	 */
	private boolean colseAfterFinish;
	private AlertDialog alertDialog;

	/**
	 * The cancalable value only holds until the first success, because onSuccess always sets
	 * cancelable to true.
	 */
	public BasicProgressDialogProgressPlugin(Context context, boolean colseAfterFinish, boolean cancalable) {
		super(context);
		setCancelable(cancalable);
		getWindow().setBackgroundDrawable(new ColorDrawable(130));
		this.colseAfterFinish = colseAfterFinish;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("");
		builder.setPositiveButton(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		// Built once with an empty message, then reused; each error callback replaces the message
		// before showing it.
		alertDialog =builder.create();

	}
	public BasicProgressDialogProgressPlugin(Context context, int theme, boolean colseAfterFinish) {
		super(context, theme);
		getWindow().setBackgroundDrawable(new ColorDrawable(130));
		this.colseAfterFinish = colseAfterFinish;
		alertDialog = new AlertDialog.Builder(context).setMessage("").setPositiveButton(R.string.ok, null).create();
		
	}

	@Override
	public void onSuccess(int reqCode, JSONArray mssg) {
		setCancelable(true);
		if (colseAfterFinish)
			dismiss();
	
	}

	@Override
	public void onNetworkError(int reqCode) {
		if(this.isShowing())dismiss();
		// The alert is closed first so that a message from an earlier error is replaced before the
		// alert is shown again.
		if(alertDialog.isShowing())alertDialog.dismiss();
		alertDialog.setMessage(getContext().getString(R.string.network_not_available));
		alertDialog.show();
	
	}

	@Override
	public void onServerError(int reqCode) {
		if(this.isShowing())dismiss();
		if(alertDialog.isShowing())alertDialog.dismiss();
		// The request code is appended with no separator: for reqCode 500 the message is the
		// resource text followed directly by "500".
		alertDialog.setMessage(getContext().getString(R.string.connection_error_)+reqCode);
		alertDialog.show();
		
	}

	@Override
	public void onInternalError(int reqCode) {
		if(this.isShowing())dismiss();
		if(alertDialog.isShowing())alertDialog.dismiss();
		alertDialog.setMessage(getContext().getString(R.string.internal_error_)+reqCode);
		alertDialog.show();
		
	}

	@Override
	public void onStartRequest(int reqCode) {
		if(alertDialog.isShowing())alertDialog.hide();
		show();
	
	}
	/**
	 * Any message set here through the returned alert is overwritten by the next error callback.
	 */
	public AlertDialog getAlertDialog(){
		return alertDialog;
	}

}
