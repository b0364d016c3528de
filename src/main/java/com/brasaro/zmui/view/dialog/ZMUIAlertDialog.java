/*
 * Builds fixed-layout alert dialogs, fills in the title, message and button labels, and wires each
 * button to a caller listener. The dialog is returned unshown. Both overloads follow the same
 * path: inflate the layout, size the window from the screen-metrics helpers, hide any title or
 * button whose text is empty, then attach click handlers that can dismiss the dialog before
 * calling back. The second overload adds an ignore button whose visibility depends on both its
 * label and a flag.
 */
package com.brasaro.zmui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brasaro.zmui.R;
import com.brasaro.zmlive.helper.CommonHelper;

public class ZMUIAlertDialog {

	/**
	 * Callback for the two-button dialog; the factories always pass null to ok, so the Bundle
	 * carries nothing.
	 */
	public interface OnClickButtonListener{
		public void ok(Bundle bundle);
		public void cancel();
	}
	/**
	 * Callback for the three-button variant, where ignore is fired by the extra button.
	 */
	public interface OnClickUpdateButtonListener{
		public void ok(Bundle bundle);
		public void cancel();
		public void ignore();
	}
	/**
	 * Reads the current display metrics in pixels; getScreenHeight does the same, and the
	 * factories choose between the two to size the dialog.
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	/**
	 * An empty title or cancel label hides that view, while a null one throws NullPointerException
	 * at length(). isDismiss decides whether a tap closes the dialog before the listener runs;
	 * with false, the listener must dismiss it.
	 */
	public static Dialog getTipsDialog(Activity activity,String title,String message,String OK,String cancle,final boolean isDismiss,final OnClickButtonListener buttonListener){
		final Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.setContentView(R.layout.view_dialog_version);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.setCanceledOnTouchOutside(false);
		// Width is 90% of the screen width in portrait, or of the height when CommonHelper reports
		// landscape, e.g. a 1080 px portrait width gives (int)(1080*0.9) = 972 px.
		if(CommonHelper.isLandscape(activity)){
			params.width = (int) (getScreenHeight(activity)*0.9);
		}else{
			params.width = (int) (getScreenWidth(activity)*0.9);
		}
		((TextView)dialog.findViewById(R.id.text)).setText(message);
		final Button cancelBt=dialog.findViewById(R.id.cancel_bt);
		cancelBt.setText(cancle);
		if(cancle.length()==0){
			cancelBt.setVisibility(View.GONE);
		}else{
			cancelBt.setVisibility(View.VISIBLE);
		}
		if(title.length()==0){
			dialog.findViewById(R.id.title).setVisibility(View.GONE);
		}else{
			((TextView)dialog.findViewById(R.id.title)).setText(title);
		}
		final Button okBttext=dialog.findViewById(R.id.ok_bt);
		okBttext.setText(OK);
		cancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isDismiss){
					dialog.dismiss();	
				}
				buttonListener.cancel();
			}
		});
		okBttext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isDismiss){
					dialog.dismiss();	
				}
				buttonListener.ok(null);
			}
		});
		return dialog;
	}
	
	/**
	 * Same as the two-button form plus an ignore button, which shows only when its label is
	 * non-empty and showIgnoreBt is true: the showIgnoreBt check runs after the label check and
	 * can only hide it.
	 */
	public static Dialog getTipsDialog(Activity activity,String title,String message,String OK,String ignore,String cancle,final boolean isDismiss,boolean showIgnoreBt,final OnClickUpdateButtonListener buttonListener){
		final Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.setContentView(R.layout.view_dialog_version_pro);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.setCanceledOnTouchOutside(false);
		if(CommonHelper.isLandscape(activity)){
			params.width = (int) (getScreenHeight(activity)*0.9);
		}else{
			params.width = (int) (getScreenWidth(activity)*0.9);
		}
		((TextView)dialog.findViewById(R.id.text)).setText(message);
		final Button cancelBt=dialog.findViewById(R.id.cancel_bt);
		cancelBt.setText(cancle);
		if(cancle.length()==0){
			cancelBt.setVisibility(View.GONE);
		}else{
			cancelBt.setVisibility(View.VISIBLE);
		}
		if(title.length()==0){
			dialog.findViewById(R.id.title).setVisibility(View.GONE);
		}else{
			((TextView)dialog.findViewById(R.id.title)).setText(title);
		}
		final Button ignoreBttext=dialog.findViewById(R.id.ignore_bt);
		ignoreBttext.setText(ignore);
		// length() here is the length of the text just set on the button, so it mirrors the ignore
		// argument.
		if(ignoreBttext.length()==0){
			ignoreBttext.setVisibility(View.GONE);
		}else{
			ignoreBttext.setVisibility(View.VISIBLE);
		}
		if(title.length()==0){
			dialog.findViewById(R.id.title).setVisibility(View.GONE);
		}else{
			((TextView)dialog.findViewById(R.id.title)).setText(title);
		}
		if(!showIgnoreBt){
			ignoreBttext.setVisibility(View.GONE);
			Log.e("TAG", "");
		}else{
			
			Log.e("TAG", "");
		}
		final Button okBt=dialog.findViewById(R.id.ok_bt);
		okBt.setText(OK);
		cancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isDismiss){
					dialog.dismiss();	
				}
				buttonListener.cancel();
			}
		});
		// Like the other buttons, ignore dismisses first only when isDismiss is set.
		ignoreBttext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isDismiss){
					dialog.dismiss();	
				}
				buttonListener.ignore();
			}
		});
		
		okBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isDismiss){
					dialog.dismiss();	
				}
				buttonListener.ok(null);
			}
		});

		return dialog;
	}
}
