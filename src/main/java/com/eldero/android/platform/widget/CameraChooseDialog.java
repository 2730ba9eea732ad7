/*
 * Shows a full-width dialog at the bottom of the screen that offers take photo, pick from album,
 * or cancel. Each choice dismisses the dialog first. The two picking choices launch an activity
 * through the CordovaInterface, so the result goes back to the given plugin tagged with
 * CAPTURE_CODE or IMAGE_CODE. Only the three-argument constructor sets cordova and cordovaPlugin,
 * and the launches depend on both.
 */
package com.eldero.android.platform.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.R;
import com.eldero.android.platform.thirdgit.chooseImage.MultImageSelectActivity;
import com.eldero.android.platform.utils.FileUtil;

import java.io.File;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class CameraChooseDialog extends AlertDialog {
	
	/**
	 * Request codes the plugin's activity result receives to tell album results from camera
	 * results.
	 */
	public static int IMAGE_CODE = 1;
	public static int CAPTURE_CODE =  2;
	
	private TextView takephotoTxt;
	private TextView albumTxt;
	private TextView cancleTxt;
	
	private Context context;
	private CordovaPlugin cordovaPlugin;
	private CordovaInterface cordova;
	/**
	 * Static, so it outlives the dismissed dialog and is shared by all instances. Each camera
	 * launch overwrites it with the file the camera was told to write to.
	 */
	public static File mTmpFile;
	
	
	public CameraChooseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public CameraChooseDialog(Context context, CordovaPlugin cordovaPlugin, CordovaInterface cordova) {
		super(context);
		this.context = context;
		this.cordovaPlugin = cordovaPlugin;
		this.cordova = cordova;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_picture_dialog);
		// A touch outside the dialog cancels it without launching anything.
		setCanceledOnTouchOutside(true);
		
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogAnimation);
		
		WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the window width to the display's full pixel width, so together with bottom gravity
        // the dialog spans the screen's bottom edge.
        lp.width = display.getWidth();
        window.setAttributes(lp);

		// Must follow setContentView, because findViewById only finds views in the inflated
		// layout.
		initView();
	 
	}
	public void initView()
	{
		takephotoTxt = (TextView) findViewById(R.id.takephoto);
		albumTxt = (TextView) findViewById(R.id.album);
		cancleTxt = (TextView) findViewById(R.id.cancle);
		takephotoTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				// Launches only if some app can handle image capture. Otherwise the user gets a
				// toast and no result comes back.
				if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
					// The temp file is created only once a camera app is known to exist.
					mTmpFile = FileUtil.createTmpFile(context);
					// The full-size photo is written to mTmpFile, so it should be read from that
					// file rather than from the result intent.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
					cordova.startActivityForResult(cordovaPlugin, cameraIntent, CAPTURE_CODE);
				} else {
					Toast.makeText(context, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		albumTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The album choice opens the in-app MultImageSelectActivity, not a system picker.
				Intent intent = new Intent(context,MultImageSelectActivity.class);
				cordova.startActivityForResult(cordovaPlugin, intent, IMAGE_CODE);
			}
		});
		cancleTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
}
