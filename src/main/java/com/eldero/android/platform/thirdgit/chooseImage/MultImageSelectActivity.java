/*
 * Lets the user pick images from the device's media store and returns their paths. onCreate loads
 * every image path, newest first, before wiring the buttons and the grid. A tap on a cell toggles
 * that path in selected, which drives both the cell checkboxes and the done button. Done returns
 * selected in tap order.
 */
package com.eldero.android.platform.thirdgit.chooseImage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldero.android.platform.R;

import java.util.ArrayList;

/**
 * 多图选择：列出手机媒体库中的图片（新的在前），点选至多 9 张，“完成”时以
 * select_result（图片路径的 ArrayList）返回 RESULT_OK；返回键为取消。
 */
public class MultImageSelectActivity extends Activity {
    /** 返回结果中所选图片路径的键 */
    public static final String EXTRA_RESULT = "select_result";
    private static final int MAX_COUNT = 9;

    private final ArrayList<String> images = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private Button doneBtn;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bridge_mult_image_select);
        // Runs before the adapter is created, so the grid's first getCount already sees every
        // path. A null cursor leaves the list empty, and the empty view shows instead.
        loadImages();
        doneBtn = (Button) findViewById(R.id.mult_image_done);
        findViewById(R.id.mult_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The button is disabled while nothing is selected, so a RESULT_OK result always carries
        // at least one path.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_RESULT, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.mult_image_grid);
        grid.setEmptyView(findViewById(R.id.mult_image_empty));
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so the position indexes images directly.
                toggle(images.get(position));
            }
        });
        // Must come after the doneBtn lookup, since it sets the button's state and text for the
        // empty selection.
        updateDone();
    }

    /** 媒体库中的全部图片路径 */
    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(String path) {
        // A selected path is removed even at the limit; a tenth new path only shows the limit
        // message.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= MAX_COUNT) {
            Toast.makeText(this, getString(R.string.mult_image_max, MAX_COUNT), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
        // Redraws the visible cells so their checkboxes follow selected.
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneBtn.setEnabled(!selected.isEmpty());
        // The string resource receives the count and the limit, for example 3 and 9.
        doneBtn.setText(getString(R.string.mult_image_done, selected.size(), MAX_COUNT));
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is refilled in place, and only a missing cell is inflated.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.bridge_mult_image_item, parent, false);
            String path = images.get(position);
            ((ImageView) view.findViewById(R.id.mult_image_pic)).setImageBitmap(thumbnail(path));
            ((CheckBox) view.findViewById(R.id.mult_image_check)).setChecked(selected.contains(path));
            return view;
        }
    }

    /** 约 200 像素见方的缩略图 */
    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the size into options and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while both sides, divided by the doubled size, stay at least
        // 200. The decoded shorter side therefore stays at least 200 unless the image was smaller
        // to begin with. A 4000x3000 image stops at 8, giving 500x375, because 3000/16 is 187.
        while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        // A file that cannot be decoded yields null, which leaves the cell's image empty.
        return BitmapFactory.decodeFile(path, options);
    }
}
