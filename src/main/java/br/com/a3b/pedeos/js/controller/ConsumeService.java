/*
 * Runs one web-service call on an AsyncTask and hands the outcome to a subclass. executeService
 * builds a ConsumeAsyncTask, which calls preExecute on the UI thread and then a GET, POST or
 * custom background step. After closing the progress dialog it calls postExecuteSuccess when the
 * HTTP code was "200", or postExecuteFail otherwise. The constructor used fixes the mode: a JSON
 * body selects POST, no URL selects the custom step, and the rest issue a GET, optionally with a
 * token. Subclasses read the body through getResponse and parse it in their overridden background
 * step.
 */
package br.com.a3b.pedeos.js.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.a3b.pedeos.js.R;
import br.com.a3b.pedeos.js.utils.DialogBuilder;
import br.com.a3b.pedeos.js.ws.WebServiceCliente;

public abstract class ConsumeService {

	private ConsumeAsyncTask consumeTask;
	private Context context;
	private ProgressDialog progress;
	private String url;
	private String token;
	private int progressMessage;
	private boolean isCustomBackground;
	/**
	 * Set only by the JSON constructor; doInBackground checks isCustomBackground first, then this
	 * flag.
	 */
	public boolean isPostBackground;
	private String json;
	private StringBuilder code;
	private StringBuilder response;
	
	
	protected ConsumeService(Context context, String url, int progressMessage) {
		
		this.context = context;
		this.url = url;
		this.progressMessage = progressMessage;
		this.isCustomBackground = false;
	}
	
	protected ConsumeService(Context context, String url, int progressMessage, String token) {
		
		this.context = context;
		this.url = url;
		this.progressMessage = progressMessage;
		this.isCustomBackground = false;
		this.token = token;
	}
	
	protected ConsumeService(Context context, String url, String json, int progressMessage) {
		
		this.context = context;
		this.url = url;
		this.progressMessage = progressMessage;
		this.isPostBackground = true;
		this.json = json;
	}
	
	protected ConsumeService(Context context, int progressMessage) {
		
		this.context = context;
		this.progressMessage = progressMessage;
		this.isCustomBackground = true;
	}
	
	
	protected void preExecute() {
		
		startProgress();
	}
	
	
	protected void executeRequestBackground(){
		
		// The token goes only to GET requests; executePostBackground builds its client without
		// one.
		WebServiceCliente ws = new WebServiceCliente(token);
        StringBuilder [] str = ws.get(url);
        
        int nTentativas=0;
        
        // Retry up to three times while the request returns code "0"
        while (String.valueOf(str[0]).equals("0")&&nTentativas<3) {
            	
            nTentativas++;
            str = ws.get(url);
            
        }
        
        code = str[0];
        response = str[1];
	}
	
	protected void executePostBackground() {
		
		WebServiceCliente ws = new WebServiceCliente();
        StringBuilder [] str = ws.post(url, json);
        
        int nTentativas=0;
        
        // Retry up to three times while the request returns code "0"
        while (String.valueOf(str[0]).equals("0")&&nTentativas<3) {
            	
            nTentativas++;
            str = ws.post(url, json);
            
        }
        
        code = str[0];
        response = str[1];
		
		
	}
	
	protected void progressUpdate(Integer... progress) {
	}
	
	
	protected boolean executeCustomBackground(){
		
		return false;
	}
	
	
	protected abstract void postExecuteSuccess();
	
	protected void postExecuteFail() {
		
		showErrorDialog();
	}
	
	/**
	 * Only an exact "200" counts; any other HTTP code, including other 2xx codes, routes to
	 * postExecuteFail.
	 */
	protected boolean getSuccess() {
		
		return code.toString().equals("200");
	}
	
	/**
	 * Resolves to the generic error text whether or not a body arrived.
	 */
	private int getErrorMessage() {
		
		if (response == null) {
			
			return R.string.GENERIC_ERROR;
		}
		
		return R.string.GENERIC_ERROR;
	}
	
	protected StringBuilder getResponse() {
		
	return response;
	}
	
	private void showErrorDialog() {
		
		DialogBuilder db = new DialogBuilder(context);
		AlertDialog alert = db.getAlertDialog(0, getErrorMessage(), true, true);
		alert.show();
		Toast.makeText(context, getErrorMessage(), Toast.LENGTH_LONG).show();
		
	}
	
	private void startProgress() {
		
		// A message id of 0 or less, as the unit lookup passes, skips the progress dialog
		// entirely.
		if (progressMessage > 0) {
			DialogBuilder db = new DialogBuilder(context);
			progress = db.getProcessDialog(0, progressMessage, true, false);
			progress.show();
		}
		
	}
	
	private void stopProgress() {
		
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
	
	protected ConsumeAsyncTask buildTask(){
		consumeTask = new ConsumeAsyncTask(this);
		return consumeTask;
	}
	
	private <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params){
		
		asyncTask.execute(params);
	}
	
	public void executeService(){
		executeAsyncTask(buildTask());
	}
	
	/**
	 * consumeTask is created in buildTask, so this method and publishProgress need executeService
	 * to have run first.
	 */
	protected AsyncTask.Status getAsyncStatus(){
		return this.consumeTask.getStatus();
	}
	
	protected void publishProgress(Integer... values){
		this.consumeTask.publish(values);
	}
	
	private class ConsumeAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		
		protected ConsumeAsyncTask(ConsumeService consume){
			
			this.consume = consume;
			
		}
		
		private ConsumeService consume = null;
		
		@Override
		protected void onPreExecute() {
			
			consume.preExecute();
		};
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			// On the custom path the step's own return value decides success, and code and
			// response stay unset.
			if (isCustomBackground) {
				
				return consume.executeCustomBackground();
			}
			if (isPostBackground) {
				
				consume.executePostBackground();
			}else
				consume.executeRequestBackground();
			
			return consume.getSuccess();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {

			consume.stopProgress();
			if (result) {
				
				consume.postExecuteSuccess();
			}
			
			else{
				consume.postExecuteFail();
			}
				
			
		};
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
			consume.progressUpdate(values);
		}
		
		protected void publish(Integer... values){
			
			publishProgress(values);
		}
	}
}
