/*
 * Builds dialogs bound to the Context given at construction and returns them without showing them;
 * callers must call show() themselves. In every builder method, a title or message argument is a
 * string resource id, and 0 means that part is left off.
 */
package br.com.a3b.pedeos.js.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.com.a3b.pedeos.js.R;

public class DialogBuilder {
	
	private Context context;

	public DialogBuilder(Context context){
		this.context = context;
	}

	/**
	 * Uses the horizontal bar style, so callers can drive it with setProgress; getProcessDialog
	 * keeps the default spinner instead.
	 */
	public ProgressDialog getProgressDialog(int title, int message, boolean cancelable, boolean touchoutsice){

		ProgressDialog progressDialog = new ProgressDialog(context);
		if(title != 0)
			progressDialog.setTitle(title);
		if(message != 0)
			progressDialog.setMessage(context.getString(message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(touchoutsice);
		progressDialog.setCancelable(cancelable);

		return progressDialog;
	}

	/**
	 * Same setup as getProgressDialog, but without setting a style, so ProgressDialog's default
	 * indeterminate spinner is shown.
	 */
	public ProgressDialog getProcessDialog(final int title, final int message, final boolean cancelable, final boolean touchoutsice){

		ProgressDialog progressDialog = new ProgressDialog(context);
		if(title != 0)
			progressDialog.setTitle(title);
		if(message != 0)
			progressDialog.setMessage(context.getString(message));
		progressDialog.setCanceledOnTouchOutside(touchoutsice);
		progressDialog.setCancelable(cancelable);

		return progressDialog;
	}

	/**
	 * Adds no buttons; any the caller needs must be added before showing.
	 */
	public AlertDialog getAlertDialog(final int title, final int message, final boolean cancelable, final boolean touchoutsice){

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		if(title != 0)
			alertDialog.setTitle(title);
		if(message != 0)
			alertDialog.setMessage(context.getString(message));
		alertDialog.setCancelable(cancelable);
		alertDialog.setCanceledOnTouchOutside(touchoutsice);

		return alertDialog;
	}

	/**
	 * Yes/no confirmation with the R.string.sim and R.string.nao labels on the positive and
	 * negative buttons; a null listener leaves that button only dismissing the dialog.
	 */
	public AlertDialog getAlertDialog(final int title, final int message, final DialogInterface.OnClickListener yesClickListener, final DialogInterface.OnClickListener noClickListener){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		if(title != 0)
			alertDialogBuilder.setTitle(title);
		// The builder resolves the resource id itself, so this has the same effect as getString in
		// the other methods.
		if(message != 0)
			alertDialogBuilder.setMessage(message);

		alertDialogBuilder.setPositiveButton(R.string.sim, yesClickListener);
		alertDialogBuilder.setNegativeButton(R.string.nao, noClickListener);

		AlertDialog alertDialog = alertDialogBuilder.create();

		return alertDialog;
	}


}
