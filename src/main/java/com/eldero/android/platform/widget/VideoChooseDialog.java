/*
 * Shows a full-width dialog at the bottom of the screen that offers recording a new video,
 * choosing an existing one, or cancelling. Each choice dismisses the dialog first. The two
 * choosing options start an activity through the CordovaInterface, so the result goes back to the
 * given plugin tagged TAKE_VIDEO_CODE or VIDEO_CODE. The dialog's context must be an Activity,
 * because initView casts it.
 */
package com.eldero.android.platform.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldero.android.platform.R;
import com.eldero.android.platform.utils.OpenUtil;

import java.io.File;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class VideoChooseDialog extends AlertDialog {
	
	/**
	 * Only VIDEO_CODE and TAKE_VIDEO_CODE are sent by this dialog. The other codes share the 0–5
	 * range, so plugin code can tell results apart.
	 */
	public static int IMAGE_CODE = 0;
	public static int CAPTURE_CODE =  1;
	public static int VIDEO_CODE = 2;
	public static int TAKE_VIDEO_CODE = 3;
	public static int AUDIO_CODE = 4;
	public static int TAKE_AUDIO_CODE = 5;
	
	private TextView takevideoTxt;
	private TextView choosevideoTxt;
	private TextView cancleTxt;
	private OpenUtil openUtil;
	
	private Context context;
	private CordovaPlugin cordovaPlugin;
	private CordovaInterface cordova;
	public static File mTmpFile;
	
	
	public VideoChooseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public VideoChooseDialog(Context context, CordovaPlugin cordovaPlugin, CordovaInterface cordova) {
		super(context);
		this.context = context;
		this.cordovaPlugin = cordovaPlugin;
		this.cordova = cordova;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_video_dialog);
		// A touch outside the dialog cancels it without sending a request code.
		setCanceledOnTouchOutside(true);
		
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogAnimation);
		
		WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width in pixels, so with bottom gravity the dialog spans the screen's
        // bottom edge.
        lp.width = display.getWidth();
        window.setAttributes(lp);

		initView();
	 
	}
	public void initView()
	{	
		// Casting here throws ClassCastException if the dialog was built with a non-Activity
		// context.
		openUtil = new OpenUtil((Activity)context);
		takevideoTxt = (TextView) findViewById(R.id.takevideo);
		choosevideoTxt = (TextView) findViewById(R.id.choosevideo);
		cancleTxt = (TextView) findViewById(R.id.cancle);

		takevideoTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// Quality 1 asks for high quality, the size limit is in bytes (1048576011), and
				// the duration limit is in seconds (15).
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,1048576011L);
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,15);
				// No output file is set, so the recorder saves to its own location and returns the
				// video's Uri in the result intent.
				cordova.startActivityForResult(cordovaPlugin, intent, TAKE_VIDEO_CODE);
			}
		});
		
		choosevideoTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent taketv = new Intent(Intent.ACTION_GET_CONTENT);
				taketv.setType("video/*");
				// Wrapping the request in a chooser with a null title shows the app picker every
				// time and ignores any saved default app.
				Intent wrapperIntent = Intent.createChooser(taketv, null);
				cordova.startActivityForResult(cordovaPlugin, wrapperIntent, VIDEO_CODE);
			}
		});
		cancleTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog, so the plugin gets no activity result for it.
				dismiss();
			}
		});

	}
}
