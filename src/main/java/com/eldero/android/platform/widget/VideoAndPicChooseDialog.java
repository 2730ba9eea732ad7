/*
 * Shows a full-width dialog at the bottom of the screen that offers record video, take photo, pick
 * from album, or cancel. Each choice dismisses the dialog first. The three picking choices start
 * an activity through the CordovaInterface, so the result goes back to the given plugin tagged
 * with MUITI_TAKE_VIDEO_CODE, MUITI_CAPTURE_CODE or MUITI_IMAGE_CODE. A photo is written to a
 * temporary file kept in the static mTmpFile.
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

public class VideoAndPicChooseDialog extends AlertDialog {
	
	/**
	 * The values 11, 22 and 33 differ from the codes used by CameraChooseDialog (1, 2) and
	 * VideoChooseDialog (0–5).
	 */
	public static int MUITI_IMAGE_CODE = 11;//相册
	public static int MUITI_CAPTURE_CODE = 22;//拍照
	public static int MUITI_TAKE_VIDEO_CODE = 33;//拍视频
	
	
	private TextView takevideoTxt;
	private TextView takephotoTxt;
	private TextView albumTxt;
	private TextView cancleTxt;
	
	private Context context;
	private CordovaPlugin cordovaPlugin;
	private CordovaInterface cordova;
	/**
	 * Static and overwritten by each photo launch. It stays untouched by video recording and album
	 * picks.
	 */
	public static File mTmpFile;
	
	public VideoAndPicChooseDialog(Context context, CordovaPlugin cordovaPlugin, CordovaInterface cordova) {
		super(context);
		this.context = context;
		this.cordovaPlugin = cordovaPlugin;
		this.cordova = cordova;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_videoandpic_dialog);
		// A touch outside the dialog cancels it, and no request code is sent.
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
		takevideoTxt = (TextView) findViewById(R.id.takevideo);
		takephotoTxt = (TextView) findViewById(R.id.takephoto);
		albumTxt = (TextView) findViewById(R.id.album);
		cancleTxt = (TextView) findViewById(R.id.cancle);
		
		takevideoTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// Quality 1 asks the recorder for high quality, the size limit is in bytes
				// (1048576011), and the duration limit is in seconds (15).
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,1048576011L);
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,15);
				// No EXTRA_OUTPUT is given, so the recorder picks where to save and the video's
				// Uri comes back in the result intent.
				cordova.startActivityForResult(cordovaPlugin, intent, MUITI_TAKE_VIDEO_CODE);
			}
		});
		takephotoTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				// The photo is launched only if a camera app exists. Otherwise a toast is shown
				// and no result arrives.
				if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
					mTmpFile = FileUtil.createTmpFile(context);
					// The camera writes the full image into mTmpFile, so the handler for
					// MUITI_CAPTURE_CODE should read that file.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
					cordova.startActivityForResult(cordovaPlugin, cameraIntent, MUITI_CAPTURE_CODE);
				} else {
					Toast.makeText(context, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		albumTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Opens the in-app multi-image selector, and its result is tagged
				// MUITI_IMAGE_CODE.
				Intent intent = new Intent(context,MultImageSelectActivity.class);
				cordova.startActivityForResult(cordovaPlugin, intent, MUITI_IMAGE_CODE);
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
