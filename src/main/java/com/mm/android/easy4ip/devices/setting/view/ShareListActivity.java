/*
 * Shows the accounts a device is shared with, and lets the user add or act on them through a
 * SharePresenter built from the devSN extra. The presenter receives clicks from the add button,
 * the title and each row, loads the accounts and pushes them back via showAccounts; confirm
 * dialogs also report to it. The accounts list is shared with ShareListAdapter, and the
 * empty-state layout takes the list's place whenever that list has no entries.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.ShareListAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.SharePresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.ShareListView;
import com.mm.android.logic.db.SharedAccount;
import com.mm.common.title.CommonTitle;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/activity/ShareListActivity")
public class ShareListActivity extends BaseTitleActivity implements ShareListView {

    @ViewInject(id = R.id.share_list_title)
    private CommonTitle title;

    @ViewInject(id = R.id.share_list_add)
    private TextView addButton;

    @ViewInject(id = R.id.share_list_no_data)
    private LinearLayout noDataLayout;

    @ViewInject(id = R.id.share_list)
    private ListView shareList;

    private ShareListAdapter adapter;

    private SharePresenter presenter;

    private List<SharedAccount> accounts;

    private void initView() {
        // getExtras() is used directly, so the activity expects to be started with an extras
        // bundle holding devSN.
        String devSN = getIntent().getExtras().getString("devSN");
        presenter = new SharePresenter(this, this, devSN);
        addButton.setOnClickListener(presenter);
        title.setTitleBar(R.drawable.common_title_back, R.drawable.common_add_selector,
                R.string.device_settings_share_list_title);
        title.setOnTitleClickListener(presenter);
        // This is the same list instance the adapter renders; showAccounts refills it in place.
        accounts = new ArrayList<>();
        adapter = new ShareListAdapter(R.layout.device_share_list_item, accounts, this, presenter);
        shareList.setAdapter(adapter);
        presenter.loadAccounts();
    }

    private void updateEmptyView() {
        // Exactly one of the empty layout and the list is visible at a time.
        if (accounts.size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            shareList.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            shareList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAccounts(List<SharedAccount> accounts) {
        if (this.accounts == null) {
            this.accounts = new ArrayList<SharedAccount>();
        } else {
            // Clearing instead of replacing keeps the adapter's reference valid, and the empty
            // check runs after the refill so it sees the new count.
            this.accounts.clear();
        }
        this.accounts.addAll(accounts);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void showTip(String message) {
        showTipText(message, false);
    }

    @Override
    public void showTipWithType(String message, int icon) {
        showTipType(message, icon);
    }

    @Override
    public void showConfirmMessage(String message) {
        showConfirmDialog(this, getResources().getString(R.string.common_cancel), getResources()
                .getString(R.string.common_confirm), message, presenter);
    }

    @Override
    public void showErrorTip(String message) {
        showError(message);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_share_list);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the page, including the first one after onCreate, asks the presenter to
        // refresh.
        presenter.refresh();
    }
}
