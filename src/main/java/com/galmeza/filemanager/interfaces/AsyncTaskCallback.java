/*
 * Declares a two-step callback whose methods take no arguments and return nothing.
 */
package com.galmeza.filemanager.interfaces;

public interface AsyncTaskCallback {
	public void doInBackground();

	public void onPostExecute();
}
