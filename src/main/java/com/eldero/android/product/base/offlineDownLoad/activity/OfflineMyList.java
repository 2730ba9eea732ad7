/*
 * One activity holds two views: a pull-to-refresh list of columns that can be read offline, and,
 * once a downloaded column is opened, a list of its stored items. Network and unzip results arrive
 * only as Handler messages from OfflineContentService, and they update the columns list and the
 * downloading field on the main thread. Download state lasts across runs in SPUtils under
 * offline_ziptime_ plus the column id, and the unzip directory must also exist for a column to
 * count as downloaded. Read marks live in readIds only for this activity's life and are applied
 * again each time a column is opened.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.utils.TimeConvertUtils;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.model.blf.OfflineContentService;
import com.eldero.android.product.base.offlineDownLoad.model.entity.OfflineColumnEntity;
import com.eldero.android.product.base.offlineDownLoad.model.entity.OfflineInfoEntity;
import com.eldero.android.product.config.BaseConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的离线下载：列出可离线阅读的栏目（offlinelist.do），下载栏目的离线包并解压到离线目录，
 * 检查已下载栏目是否有更新（offlineupdate.do）并更新；点开已下载的栏目列出其信息，
 * 点信息在 OfflineSingleContent 中阅读，读完（结果 33 "readok"）标为已读。
 * 栏目已下载：存有其离线包时间（SP offline_ziptime_栏目id）且解压目录在。
 */
public class OfflineMyList extends BaseActivity {
	@ViewInject(R.id.offline_column_list)
	private SingleLayoutListView columnLv;
	@ViewInject(R.id.offline_info_list)
	private ListView infoLv;
	@ViewInject(R.id.offline_progress)
	private ProgressBar progressBar;
	@ViewInject(R.id.offline_nodata)
	private TextView nodataTv;

	/**
	 * Results from the reader count only when they carry this request code together with
	 * resultCode 33.
	 */
	private static final int READ_REQUEST = 1;

	private Handler handler;
	/**
	 * Built in initView after the handler, because the service keeps the handler it is given and
	 * posts every result to it.
	 */
	private OfflineContentService service;
	/**
	 * Replaced whole by each OFFLINE_LIST message. The adapters read this field on every call, so
	 * reassigning it and notifying is enough.
	 */
	private List<OfflineColumnEntity> columns = new ArrayList<OfflineColumnEntity>();
	/**
	 * Rebuilt by openColumn from the files on disk. Item clicks index into it by position.
	 */
	private List<OfflineInfoEntity> infos = new ArrayList<OfflineInfoEntity>();
	private ColumnAdapter columnAdapter;
	private InfoAdapter infoAdapter;
	// 正在下载的栏目，同一时间只下载一个
	private OfflineColumnEntity downloading;
	// 正在浏览其信息的栏目，为空时显示栏目列表
	private OfflineColumnEntity opened;
	// 本次读过的信息
	private Set<String> readIds = new HashSet<String>();

	@Override
	protected int getContentViewId() {
		return R.layout.offline_mylist;
	}

	@Override
	public void setPresenter() {

	}

	@Override
	protected void initView() {
		topTitleTv.setText(R.string.offline_title);
		// Must run before the service is built, or the service would hold a null handler.
		initHandle();
		service = new OfflineContentService(this, handler);
		columnAdapter = new ColumnAdapter();
		infoAdapter = new InfoAdapter();
		columnLv.setCanRefresh(true);
		columnLv.setCanLoadMore(false);
		columnLv.setAdapter(columnAdapter);
		// A refresh replaces the column list, and update checks are sent again for every
		// downloaded column when the reply arrives.
		columnLv.setOnRefreshListener(() -> service.requestOfflineList());
		columnLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头部下拉刷新占第 0 行
				OfflineColumnEntity column = (OfflineColumnEntity) parent.getItemAtPosition(position);
				// A column opens only if it is downloaded and is not the one being downloaded now.
				// The identity check keeps a column from opening while its directory is being
				// deleted and rewritten.
				if (column != null && isDownloaded(column) && column != downloading) {
					openColumn(column);
				}
			}
		});
		infoLv.setAdapter(infoAdapter);
		infoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OfflineMyList.this, OfflineSingleContent.class);
				intent.putExtra("listEntity", infos.get(position));
				// opened is set here because infoLv becomes visible only through openColumn.
				intent.putExtra("cateid", opened.getResourceid());
				startActivityForResult(intent, READ_REQUEST);
			}
		});
	}

	@Override
	protected void initData() {
		progressBar.setVisibility(View.VISIBLE);
		service.requestOfflineList();
	}

	@SuppressLint("HandlerLeak")
	private void initHandle() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case OfflineContentService.OFFLINE_LIST:
					progressBar.setVisibility(View.GONE);
					columnLv.onRefreshComplete();
					// The object is the list built by Parserofflinelist. On a parse error it may
					// be partial or empty.
					columns = (List<OfflineColumnEntity>) msg.obj;
					columnAdapter.notifyDataSetChanged();
					nodataTv.setVisibility(columns.isEmpty() ? View.VISIBLE : View.GONE);
					// 已下载的栏目检查更新
					for (OfflineColumnEntity column : columns) {
						if (isDownloaded(column)) {
							// Sends the stored package time, not the listed one, so the server
							// compares against what is on disk. A positive reply changes this same
							// column object and arrives as OFFLINE_UPDATE.
							service.requestUpdate(column, getZiptime(column));
						}
					}
					break;
				case OfflineContentService.OFFLINE_UPDATE:
					// The service has already updated the column in place, so only a redraw is
					// needed.
					columnAdapter.notifyDataSetChanged();
					break;
				case OfflineContentService.UNZIP_OK:
					// Saving the time is what marks the column downloaded. After a positive update
					// check the column holds the newer time from that reply, so the stored time
					// moves forward and the update state is cleared.
					SPUtils.put("offline_ziptime_" + downloading.getResourceid(), downloading.getZiptime());
					downloading.setIsupdate(false);
					// Clearing downloading enables every download button again on the next redraw.
					downloading = null;
					columnAdapter.notifyDataSetChanged();
					Toast.makeText(OfflineMyList.this, R.string.offline_download_success, Toast.LENGTH_SHORT).show();
					break;
				case OfflineContentService.UNZIP_FAIL:
					// 解压了一半的内容不留
					SPUtils.remove("offline_ziptime_" + downloading.getResourceid());
					// Same folder that requestDownload unzips into, the parent of getColumnPath.
					FileUtil.delFile(BaseConfig.OFFLINE_FILEDOWNLOAD + "res" + downloading.getResourceid());
					downloading = null;
					columnAdapter.notifyDataSetChanged();
					Toast.makeText(OfflineMyList.this, R.string.offline_download_fail, Toast.LENGTH_SHORT).show();
					break;
				default:
					// Only the list request sends REQUEST_FAIL to this handler, because
					// update-check errors are dropped in the service. It stops the spinner and
					// keeps whatever column list was already shown.
					if (msg.what == BaseConfig.REQUEST_FAIL) {
						progressBar.setVisibility(View.GONE);
						columnLv.onRefreshComplete();
						nodataTv.setVisibility(columns.isEmpty() ? View.VISIBLE : View.GONE);
						Toast.makeText(OfflineMyList.this, R.string.bad_net, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
	}

	private String getZiptime(OfflineColumnEntity column) {
		// Returns the empty string when the column was never downloaded or its download failed.
		return (String) SPUtils.get("offline_ziptime_" + column.getResourceid(), "");
	}

	private boolean isDownloaded(OfflineColumnEntity column) {
		// Both checks are needed: the stored time remains after its directory is deleted, and a
		// directory can be left by an unfinished unzip. Example: time stored but res42/42/ missing
		// means not downloaded, so the row offers Download again.
		return !TextUtils.isEmpty(getZiptime(column)) && new File(OfflineContentService.getColumnPath(column.getResourceid())).isDirectory();
	}

	/**
	 * 列出已下载栏目中的信息
	 */
	private void openColumn(OfflineColumnEntity column) {
		opened = column;
		// The list is read fresh from disk each time, so every read flag starts false and the loop
		// restores the flags from readIds.
		infos = service.queryDownloadList(column.getResourceid());
		for (OfflineInfoEntity info : infos) {
			info.setB_isRead(readIds.contains(info.getI_id()));
		}
		infoAdapter.notifyDataSetChanged();
		topTitleTv.setText(column.getResname());
		columnLv.setVisibility(View.GONE);
		infoLv.setVisibility(View.VISIBLE);
	}

	private void closeColumn() {
		// infos is left as it is and gets rebuilt on the next openColumn.
		opened = null;
		topTitleTv.setText(R.string.offline_title);
		infoLv.setVisibility(View.GONE);
		columnLv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reader must return resultCode 33, result "readok" and the entity with its read flag
		// set. Any other result leaves the marks unchanged.
		if (requestCode == READ_REQUEST && resultCode == 33 && data != null && "readok".equals(data.getStringExtra("result"))) {
			OfflineInfoEntity read = (OfflineInfoEntity) data.getSerializableExtra("listEntity");
			if (read != null && read.isB_isRead()) {
				readIds.add(read.getI_id());
				// Matched by id, not by object, because the entity returned through the Intent is
				// a deserialized copy.
				for (OfflineInfoEntity info : infos) {
					if (info.getI_id().equals(read.getI_id())) {
						info.setB_isRead(true);
					}
				}
				infoAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first returns from the item list to the column list, and only then leaves the
		// screen.
		if (opened != null) {
			closeColumn();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void navigationOnClick() {
		onBackPressed();
	}

	/**
	 * 栏目行：名称、状态（未下载/下载中/已下载/有更新），未下载或有更新时带下载/更新按钮
	 */
	private class ColumnAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return columns.size();
		}

		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.offline_column_item, parent, false);
			}
			final OfflineColumnEntity column = columns.get(position);
			TextView nameTv = ViewHolder.get(convertView, R.id.offline_column_name);
			TextView stateTv = ViewHolder.get(convertView, R.id.offline_column_state);
			Button downBtn = ViewHolder.get(convertView, R.id.offline_column_btn);
			nameTv.setText(column.getResname());
			boolean downloaded = isDownloaded(column);
			// State order is downloading, then downloaded with an update (shows updatenum), then
			// downloaded, then not downloaded. Example: a downloaded column with isupdate true and
			// updatenum "3" shows the update text with 3 and an Update button.
			if (column == downloading) {
				stateTv.setText(R.string.offline_state_loading);
			} else if (downloaded && column.isIsupdate()) {
				stateTv.setText(getString(R.string.offline_state_update, column.getUpdatenum()));
			} else if (downloaded) {
				stateTv.setText(R.string.offline_state_done);
			} else {
				stateTv.setText(R.string.offline_state_none);
			}
			// The button shows for columns not downloaded or with an update. It is disabled on
			// every row while any download runs.
			downBtn.setVisibility(!downloaded || column.isIsupdate() ? View.VISIBLE : View.GONE);
			downBtn.setText(downloaded ? R.string.offline_update : R.string.offline_download);
			downBtn.setEnabled(downloading == null);
			downBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked again on click, which guards against a second tap before the list
					// redraws.
					if (downloading == null) {
						downloading = column;
						notifyDataSetChanged();
						// Setting downloading before the request keeps this row from opening and
						// shows the loading state until UNZIP_OK or UNZIP_FAIL clears it.
						service.requestDownload(column.getResourceid());
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * 信息行：标题（读过的为灰色）和时间
	 */
	private class InfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.offline_info_item, parent, false);
			}
			OfflineInfoEntity info = infos.get(position);
			TextView titleTv = ViewHolder.get(convertView, R.id.offline_info_title);
			TextView timeTv = ViewHolder.get(convertView, R.id.offline_info_time);
			titleTv.setText(info.getI_title());
			// Read items take the read color. The flag comes from readIds through openColumn or
			// onActivityResult.
			titleTv.setTextColor(ContextCompat.getColor(OfflineMyList.this, info.isB_isRead() ? R.color.list_title_isread : R.color.list_title_color));
			String time = info.getI_time();
			// time is a millisecond count held as a string. An empty value shows nothing.
			timeTv.setText(TextUtils.isEmpty(time) ? "" : TimeConvertUtils.formatDate1(Long.parseLong(time)));
			return convertView;
		}
	}
}
