/*
 * Before a search, the screen shows hot keywords and up to five recent history entries. After a
 * search, it lists matching info items, with automatic load-more paging. SearchService and
 * SearchHistoryBlf both post to one Handler, which dispatches on msg.what: SearchService.INFO_LIST
 * carries a result page, 11111 the hot list, 333 the history list, 444 hides the clear button, and
 * any other code takes the failed-list path. The refresh and more flags record whether the pending
 * list request is a new search or a next page. The handler and showView use them to replace or
 * append results.
 */
package com.eldero.android.product.base.search.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.search.adapter.HistoryHotAdapter;
import com.eldero.android.product.base.search.adapter.Serch_history_listAdapter;
import com.eldero.android.product.base.search.entity.HotsearchEntity;
import com.eldero.android.product.base.search.model.SearchHistoryBlf;
import com.eldero.android.product.base.search.model.SearchService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class SearchInfoActivity extends BaseActivity{

	@ViewInject(R.id.list)
	public SingleLayoutListView list;

	/**资讯列表数据适配器**/
	protected InfoListAdapter listsAdapter;

	/**数据请求逻辑层**/
	protected SearchService searchService;

	/**选中的infolist**/
	protected int selectedPosition;

	/**信息列表集合**/
	protected ArrayList<InfoListEntity.InfoEntity> arrayList = new ArrayList<InfoListEntity.InfoEntity>();

	/**异步请求得到的InfoEntity列表**/
	protected ArrayList<InfoListEntity.InfoEntity> moreList = new ArrayList<InfoListEntity.InfoEntity>();

	/**
	 * refresh marks a new search and more marks a next-page load. They are set together before
	 * each request and read when its result arrives.
	 */
	protected boolean refresh = true;
	protected boolean more = false;

	/**
	 * The page number is 1-based. It is advanced before each load-more and rolled back if that
	 * load fails.
	 */
	protected int nowpage = 1;

	private String resourceid = "";

	/**
	 * Holds the last submitted, trimmed keyword. Load-more reuses it, so paging continues the same
	 * search even if the text field has since changed.
	 */
	private String keyword = "";

	private List<HotsearchEntity> hotlist = new ArrayList<HotsearchEntity>();

	/**
	 * Recent searches shown in history_list. The handler trims this list to at most five entries.
	 */
	private List<HotsearchEntity> historywordlist = new ArrayList<HotsearchEntity>();

	@ViewInject(R.id.history_gridview)
	private GridView history_gridview;

	private HistoryHotAdapter hotAdapter;

	@ViewInject(R.id.history_list)
	private ListView history_list;

	private Serch_history_listAdapter serch_history_adapter;

	private SearchHistoryBlf blf;

	@ViewInject(R.id.clearhistory)
	private TextView clearhistory;

	@ViewInject(R.id.search_et)
	protected EditText keywordEdit;

	@ViewInject(R.id.history_lin)
	private LinearLayout historylayout;

	@ViewInject(R.id.searchhistory_txt)
	private TextView searchhistory_txt;

	@ViewInject(R.id.please_message)
	private TextView please_message;

	@ViewInject(R.id.proRelLayout)
	private LinearLayout mLinearLayout;

	/**
	 * List positions are one ahead of arrayList indices. Position 0 is ignored and position n
	 * opens entry n-1.
	 */
	protected AdapterView.OnItemClickListener infolistitemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (arrayList != null && arrayList.size() > 0&&position>0) {
				selectedPosition = position-1;
				ListIntentMethod.intentActivity(SearchInfoActivity.this, arrayList.get(selectedPosition),"");
			}
		}
	};

	public Handler handler;

	@Override
	protected int getContentViewId() {
		return R.layout.search_infolist;
	}

	@Override
	protected void initView() {

		mToolbar.inflateMenu(R.menu.menu_search);
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.toolbar_search:
						search_txtClick();
						break;
					default:
						break;
				}
				return true;
			}
		});

		// Pull-to-refresh is off, so new pages come only from auto load-more at the end of the
		// list.
		list.setCanLoadMore(true);
		list.setAutoLoadMore(true);
		list.setCanRefresh(false);
		list.setMoveToFirstItemAfterRefresh(true);
		list.setDoRefreshOnUIChanged(false);
		list.setOnItemClickListener(infolistitemClickListener);
		// Switches to append mode and advances the page before requesting, so the handler treats
		// the result as an extra page.
		list.setOnLoadListener(() -> {
			more = true;
			refresh = false;
			nowpage++;
			requestData();
		});

		//搜索键监听
		keywordEdit.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				search_txtClick();
				return true;
			}
			return false;
		});

		//热门搜索点击事件
		history_gridview.setOnItemClickListener((parent, view, position, id) -> keywordEdit.setText(hotlist.get(position).getName()));

		//历史搜索点击事件
		history_list.setOnItemClickListener((parent, view, position, id) -> keywordEdit.setText(historywordlist.get(position).getName()));

		//清空历史纪录
		clearhistory.setOnClickListener(v -> {
			try {
				// The in-memory list and adapter are cleared before the database. A DbException is
				// only logged, after the screen is already empty.
				historywordlist.clear();
				serch_history_adapter.notifyDataSetChanged(historywordlist);
				blf.deleteall();
			} catch (DbException e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public void setPresenter() {

	}

	@Override
	protected void initData() {

		// Created with no Looper argument in initData, so it is bound to the UI thread and every
		// posted result is handled there. It must exist before the services below, which receive
		// it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SearchService.INFO_LIST) {
					// The received page replaces moreList, and showView then merges it according
					// to the mode flags.
					moreList = (ArrayList) msg.obj;
					if (refresh) {
						list.onRefreshComplete();
						mLinearLayout.setVisibility(View.GONE);
						// A new search that returns an empty page shows the no-results message
						// instead of the list.
						if(moreList.size() <=0){
							please_message.setVisibility(View.VISIBLE);
							please_message.setText("暂无检索列表");
						}else{
							please_message.setVisibility(View.GONE);
						}
					} else if (more) {
						// A successful next page clears any earlier failed-load state on the list
						// footer.
						list.setLoadFailed(false);
						list.onLoadMoreComplete();
					}
					showView();
				}
				else if(msg.what ==11111){
					hotlist = (List<HotsearchEntity>)msg.obj;
					hotAdapter.notifyDataSetChanged(hotlist);
				}
				else if(msg.what == 333){
					// Removes every index above 4 and steps i back so the next element is checked
					// after the shift. For example, 8 entries leave indices 0 to 4.
					historywordlist = (List<HotsearchEntity>)msg.obj;
					// 只保留前5条历史记录
					for (int i = 0; i < historywordlist.size(); i++) {
						if(i>4){
							historywordlist.remove(i);
							i--;
						}
					}
					serch_history_adapter.notifyDataSetChanged(historywordlist);
					// The history title and clear button are shown only while at least one entry
					// remains.
					if(historywordlist.size()>0){
						clearhistory.setVisibility(View.VISIBLE);
						searchhistory_txt.setVisibility(View.VISIBLE);
					}else{
						clearhistory.setVisibility(View.GONE);
						searchhistory_txt.setVisibility(View.GONE);
					}
				}
				else if(msg.what == 444){
					clearhistory.setVisibility(View.GONE);
				}
				else {
					// On a failed new search, the no-results message is shown. On a failed
					// load-more, the page is decremented so the next attempt requests the same
					// page again, and the footer is marked failed.
					if(refresh){
						mLinearLayout.setVisibility(View.GONE);
						please_message.setVisibility(View.VISIBLE);
						please_message.setText("暂无检索列表");
						list.onRefreshComplete();
					}else if(more){
						please_message.setVisibility(View.GONE);
						nowpage--;
						list.setLoadFailed(true);
						list.onLoadMoreComplete();
					}
				}
				super.handleMessage(msg);
			}
		};
		
		// SearchHistoryBlf posts history results to the handler, so it must be created after the
		// handler.
		blf = new SearchHistoryBlf(SearchInfoActivity.this, handler);

		listsAdapter = new InfoListAdapter(this);
		list.setAdapter(listsAdapter);

		hotAdapter = new HistoryHotAdapter(hotlist,this,handler);
		history_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		history_gridview.setAdapter(hotAdapter);

		serch_history_adapter = new Serch_history_listAdapter(this,handler,historywordlist);
		history_list.setAdapter(serch_history_adapter);

		searchService = new SearchService(this, handler);
		// Hot keywords are requested once at start; they arrive later through the handler.
		searchService.reqestHotsearch();

		prepareParams();
	}

	public void prepareParams() {
		// A missing extra becomes "" so the request URL never receives null.
		resourceid = getIntent().getStringExtra("resourceid");
		if(resourceid == null){
			resourceid = "";
		}
	}

	public void requestData() {
		searchService.requestInfoList(keyword, resourceid, nowpage);
	}

	protected void showView() {
		// A new search rebuilds arrayList from the page and refreshes the adapter. A load-more
		// passes only the new page to notifyMore.
		if (refresh) {
			arrayList.clear();
			arrayList.addAll(moreList);
			listsAdapter.notifyRefresh(arrayList);
		} else {
			listsAdapter.notifyMore(moreList);
		}
		listsAdapter.notifyDataSetChanged();
	}

	private void search_txtClick(){
		//点击搜索隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before the results replace the history panel.
		imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);

		// Every submit starts a new search, whatever paging state came before.
		refresh = true;
		more = false;

		keyword = keywordEdit.getText().toString().trim();
		// Input that is empty after trimming shows search_toast_one and sends no request.
		if (!"".equals(keyword)) {
			keyword = keyword.trim();
			if (!"".equals(keyword)) {
				HotsearchEntity info = new HotsearchEntity();
				info.setName(keyword);
				// Saves the keyword to history, then swaps the history panel for the result list.
				blf.insertCollection(info);
				historylayout.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				// Resets to page 1 and empties the old results. The progress layout stays visible
				// until the handler hides it.
				nowpage = 1;
				arrayList.clear();
				listsAdapter.notifyDataSetChanged();
				mLinearLayout.setVisibility(View.VISIBLE);
				please_message.setVisibility(View.GONE);
				requestData();
			} else {
				Toast.makeText(SearchInfoActivity.this,
						getString(R.string.search_toast_two),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(SearchInfoActivity.this,
					getString(R.string.search_toast_one),
					Toast.LENGTH_SHORT).show();
		}
	}

}
