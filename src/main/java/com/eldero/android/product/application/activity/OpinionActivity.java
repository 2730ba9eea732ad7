/*
 * Feedback screen. It lists earlier feedback with pull-to-refresh and paged loading, and sends new
 * feedback from a toolbar submit button. All requests go through OpinionPresenter, which answers
 * through the View callbacks: showRefresh and showMore fill the adapter, the error callbacks end
 * the list's loading state, and toastSuccessed or toastFailed closes the progress dialog. A text
 * watcher on the input rejects emoji by restoring the previous text, and shows how many of 140
 * characters remain.
 */
package com.eldero.android.product.application.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.InputMethodUtils;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.OpinionAdapter;
import com.eldero.android.product.application.mvp.OpinionConstract;
import com.eldero.android.product.application.mvp.OpinionEntity;
import com.eldero.android.product.application.mvp.OpinionPresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class OpinionActivity extends BaseActivity<OpinionConstract.Presenter> implements OpinionConstract.View {


  @ViewInject(R.id.infolist)
  private SingleLayoutListView opinionlistview;
  @ViewInject(R.id.et_opinion)
  private EditText et_opinion;
  @ViewInject(R.id.tv_opinionsize)
  private TextView tv_opinionsize;
  @ViewInject(R.id.et_contact)
  private EditText et_number;
  private OpinionAdapter mAdapter;
  private ProgressDialog progressDialog;
  /**
   * Last text without an emoji, which is restored when an emoji is typed.
   */
  private String tmp;
  /**
   * Set in onTextChanged and read by the other two watcher callbacks for the same edit.
   */
  private boolean isEmoji = false;

  public OpinionActivity() {
  }

  @Override
  protected int getContentViewId() {
    return R.layout.product_opinion;
  }

  @Override
  protected void initView() {
    mToolbar.inflateMenu(R.menu.menu_feedback);
    mToolbar.setOnMenuItemClickListener(item -> {
      if (item.getItemId() == R.id.toolbar_submit) {
        submitClick();
      }
      return true;
    });
    topTitleTv.setText(R.string.mine_feedback);
    et_opinion.addTextChangedListener(mTextWatcher);
    opinionlistview.setCanLoadMore(true);
    opinionlistview.setAutoLoadMore(true);
    opinionlistview.setCanRefresh(true);
    opinionlistview.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // The next page is requested with the creation time of the last loaded item. With an empty
        // list there is nothing to page from, so loading simply ends.
        if (mAdapter.getList().size() > 0) {
          presenter.requestMore(mAdapter.getList().get(mAdapter.getCount() - 1).getCreatetime());
        } else {
          opinionlistview.onLoadMoreComplete();
        }
      }
    });
    opinionlistview.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        presenter.requestRefresh();
      }
    });
    mAdapter = new OpinionAdapter(this);
    opinionlistview.setAdapter(mAdapter);
  }

  @Override
  protected void initData() {
    // First load of the list when the screen opens.
    presenter.requestRefresh();
  }

  @Override
  public void setPresenter() {
    presenter = new OpinionPresenter();
  }

  private void submitClick() {
    // Only the content is trimmed, so content that is all spaces is rejected, while the contact is
    // sent as typed.
    String content = et_opinion.getText().toString().trim();
    String contact = et_number.getText().toString();
    if ("".equals(content)) {
      Toast.makeText(this, "您还没有输入内容", Toast.LENGTH_SHORT).show();
    } else {
      //提交数据之前隐藏键盘
      InputMethodUtils.hideSoftInput(this);
      // Kept in a field so that toastSuccessed or toastFailed can close it when the presenter
      // replies.
      progressDialog = ProgressDialog.show(OpinionActivity.this, "",
          getString(R.string.please_wait_opinion));
      progressDialog.setCanceledOnTouchOutside(true);
      presenter.uploadFeed(content, contact);
    }

  }

  @Override
  public void showRefresh(List<OpinionEntity> list) {
    opinionlistview.onRefreshComplete();
    mAdapter.notifyRefresh(list);
  }

  @Override
  public void showMore(List<OpinionEntity> list) {
    opinionlistview.setLoadFailed(false);
    opinionlistview.onLoadMoreComplete();
    mAdapter.notifyMore(list);
  }

  @Override
  public void showRefreshError() {
    opinionlistview.onRefreshComplete();
  }

  @Override
  public void showMoreError() {
    opinionlistview.setLoadFailed(true);
    opinionlistview.onLoadMoreComplete();
  }

  @Override
  public void toastSuccessed(String msg) {
    // After a successful send both inputs are cleared and the list reloads to show the new entry.
    et_opinion.setText("");
    et_number.setText("");
    progressDialog.dismiss();
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    presenter.requestRefresh();
  }

  @Override
  public void toastFailed(String msg) {
    progressDialog.dismiss();
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  private final TextWatcher mTextWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // before == 0 means characters were only inserted. Everything from the insert point to the
      // end is checked. Example: typing an emoji at index 3 of "abc" checks just that emoji and
      // sets isEmoji.
      if (before == 0) {
        CharSequence cs = s.subSequence(start, s.length());
        isEmoji = StringUtils.containsEmoji(cs.toString());
      } else {
        isEmoji = false;
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // While an emoji edit is in progress the snapshot is left alone, so the restore in
      // afterTextChanged still has the last good text.
      if (!isEmoji) {
        tmp = s.toString();
      }
    }

    @Override
    public void afterTextChanged(Editable et) {
      if (isEmoji) {
        // This setText runs the watcher again. Its before count is the old length, above 0, so
        // isEmoji turns false and the nested pass updates the counter.
        et_opinion.setText(tmp);
        et_opinion.setSelection(tmp.length());
        et_opinion.invalidate();
        Toast.makeText(OpinionActivity.this, "不支持表情输入", Toast.LENGTH_SHORT).show();
      } else {
        int length = et.length();
        // Example: 100 characters shows 40 remaining. Above 140 the label is not updated.
        if (length <= 140) {
          int remaining = 140 - length;
          tv_opinionsize.setText("还可以输入" + remaining + "字");
          tv_opinionsize.setTextColor(Color.BLACK);
        }
      }
    }
  };


}
