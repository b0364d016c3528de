/*
 * Builds update-prompt dialogs from their own layouts and returns them unshown, with button clicks
 * routed to caller listeners. Both overloads inflate the layout and set the window width to 80% of
 * the chosen screen dimension. They then fill in or hide the title and buttons according to
 * whether their text is empty, and attach click handlers that can dismiss the dialog first. The
 * three-button overload hides the wrapping LinearLayouts rather than the cancel button itself, and
 * when the ignore option is off it shows the cancel slot with a fixed label.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaro.zmui.R;
import com.brasaro.zmlive.helper.CommonHelper;

public class ZMUIAlertUpdateDialog {

	public interface OnClickButtonListener{
		public void ok(Bundle bundle);
		public void cancel();
	}
	public interface OnClickUpdateButtonListener{
		public void ok(Bundle bundle);
		public void cancel();
		public void ignore();
	}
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
	 * An empty title or cancel text hides the view; null throws at length(). With isDismiss false,
	 * the dialog stays open after a tap and the listener owns dismissal.
	 */
	public static Dialog getTipsDialog(Activity activity,String title,String message,String OK,String cancle,final boolean isDismiss,final OnClickButtonListener buttonListener){
		final Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.setContentView(R.layout.view_dialog_update_version);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.setCanceledOnTouchOutside(false);
		// Uses 80% rather than 90% of the screen: a 1080 px portrait width gives (int)(1080*0.8) =
		// 864 px, and in landscape the height goes through the same formula.
		if(CommonHelper.isLandscape(activity)){
			params.width = (int) (getScreenHeight(activity)*0.8);
		}else{
			params.width = (int) (getScreenWidth(activity)*0.8);
		}
		((TextView)dialog.findViewById(R.id.text)).setText(message);
		Button cancelBt=dialog.findViewById(R.id.cancel_bt);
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
		Button okBttext=dialog.findViewById(R.id.ok_bt);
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
	 * Three-button update prompt; isDismiss applies to all three buttons, and the dialog is
	 * returned unshown.
	 */
	public static Dialog getTipsDialog(Activity activity,String title,String message,String OK,String ignore,String cancle,final boolean isDismiss,boolean showIgnoreBt,final OnClickUpdateButtonListener buttonListener){
		final Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.setContentView(R.layout.view_dialog_update_version_pro);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.setCanceledOnTouchOutside(false);
		if(CommonHelper.isLandscape(activity)){
			params.width = (int) (getScreenHeight(activity)*0.8);
		}else{
			params.width = (int) (getScreenWidth(activity)*0.8);
		}
		((TextView)dialog.findViewById(R.id.text)).setText(message);
		final LinearLayout cancelBtLayout=dialog.findViewById(R.id.ll_cancleBtn);
		final Button cancelBt=dialog.findViewById(R.id.cancel_bt);
		cancelBt.setText(cancle);
		// Visibility is set on the ll_cancleBtn container, so for an empty cancel label the button
		// and its surroundings disappear together.
		if(cancle.length()==0){
			cancelBtLayout.setVisibility(View.GONE);
		}else{
			cancelBtLayout.setVisibility(View.VISIBLE);
		}
		if(title.length()==0){
			dialog.findViewById(R.id.title).setVisibility(View.GONE);
		}else{
			((TextView)dialog.findViewById(R.id.title)).setText(title);
		}
		final LinearLayout ignoreBttextLayout=dialog.findViewById(R.id.ll_ignoreBtn);
		final Button ignoreBttext=dialog.findViewById(R.id.ignore_bt);
		ignoreBttext.setText(ignore);
		// An empty ignore label hides only the button and leaves its container visible; the
		// container is hidden only through showIgnoreBt below.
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
		// Without the ignore option, the cancel slot is always shown with a fixed label. This
		// overrides both the cancel argument and the earlier hiding for an empty one, so cancel()
		// can still fire from that button.
		if(!showIgnoreBt){
			ignoreBttextLayout.setVisibility(View.GONE);
			cancelBt.setText("以后再说");
			cancelBtLayout.setVisibility(View.VISIBLE);
			Log.e("TAG", "");
		}else{
			
			Log.e("TAG", "");
		}
		Button okBttext=dialog.findViewById(R.id.ok_bt);
		okBttext.setText(OK);
		cancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isDismiss){
					dialog.dismiss();	
				}
				buttonListener.cancel();
			}
		});
		// ignore() can fire only when showIgnoreBt is true and the label is non-empty; otherwise
		// the button or its container is gone.
		ignoreBttext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isDismiss){
					dialog.dismiss();	
				}
				buttonListener.ignore();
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
}
