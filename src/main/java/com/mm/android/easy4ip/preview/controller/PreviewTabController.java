/*
 * Tracks channel selection on the preview tab and turns item and button clicks into play or
 * collect actions. In single mode an item click opens one channel through IOpenChannel and
 * remembers it as selectedChannel. In multi-channel mode a click toggles the channel in
 * openChannels and reports the new count to the observer. The play button passes openChannels to
 * openMultiChannels, guarded by the playChannels flag, which callers reset through
 * setPlayChannels. The collect button loads groups on a background task, posts them back through
 * the handler, and shows a popup list; picking a group runs AddChanlsTask, whose result comes back
 * through onAddChanls.
 */
package com.mm.android.easy4ip.preview.controller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.event.PreviewTabEntity;
import com.mm.android.easy4ip.preview.fragment.PreViewTabFragment;
import com.mm.android.easy4ip.preview.previewinterface.IHandleChannelMode;
import com.mm.android.easy4ip.preview.previewinterface.IHandleViewEventAndStatus;
import com.mm.android.easy4ip.preview.previewinterface.IOpenChannel;
import com.mm.android.easy4ip.preview.previewinterface.Observer;
import com.mm.android.easy4ip.utility.AsynHandleTask;
import com.mm.buss.settings.AddChanlsTask;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.adapter.ViewHolder;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.common.utility.UIUtility;

import java.util.LinkedList;
import java.util.List;

public class PreviewTabController implements IHandleChannelMode, IHandleViewEventAndStatus,
        View.OnClickListener, AddChanlsTask.OnAddChanlsListener {
    /**
     * Whether item clicks toggle a multi-channel selection (true) or open one channel at once
     * (false).
     */
    private boolean mutiChannelMode = false;

    /**
     * Channels selected in multi-channel mode. changeListViewState can replace the whole list
     * object, and later toggles then modify the new list.
     */
    private List<Channel> openChannels = new LinkedList<Channel>();

    /**
     * Maps a group position to child-position flags; checkSelected reads it and clearViewStatus
     * empties it.
     */
    private SparseArray<SparseBooleanArray> sparseArray = new SparseArray<SparseBooleanArray>();

    private IOpenChannel openChannel;

    private Context mContext;

    private Channel selectedChannel;

    /**
     * Bound to the looper of the thread that constructs the controller; the collect flow uses it
     * to run popupGroup back on that thread.
     */
    private Handler handler = new Handler();

    private Observer<List<Device>> observer;

    private View parent;

    public PreviewTabController(Context context, View view) {
        // Only the application context is kept; the popup inflation and dip sizing use it.
        mContext = context.getApplicationContext();
        parent = view;
    }

    private void clearViewStatus() {
        sparseArray.clear();
    }

    /**
     * Set when a multi-channel open starts. While it is set, further multi-channel plays and the
     * group popup are skipped, until a caller clears it with setPlayChannels(false).
     */
    private boolean playChannels = false;

    /**
     * A null or empty list only shows a toast. Otherwise channels are opened once, and repeat
     * calls are ignored until the flag is reset.
     */
    private void playChannels(List<Channel> channels) {
        if (null == channels || channels.size() == 0) {
            Toast.makeText(MyApplication.getInstance(), R.string.preview_not_select_channel, Toast.LENGTH_SHORT).show();
        } else {
            if (!playChannels) {
                playChannels = true;
                openChannel.openMultiChannels(channels);
            }
        }
    }

    /**
     * Shows the group list in a fresh popup, unless a multi-channel play is in progress. The
     * clicked group's channels are used only to check a 300-channel limit; the channels actually
     * added to the group are the current openChannels.
     */
    private void popupGroup(List<Group> groups) {
        if (!playChannels) {
            // getPopupWindow shows the window at once, so the list is filled after it is already
            // on screen.
            View content = getPopupWindow().getContentView();
            ListView nicknameListview = (ListView) content.findViewById(R.id.listView);
            CommonAdapter<Group> adapter = new CommonAdapter<Group>(R.layout.group_body_list_check, groups, mContext) {
                @Override
                public void convert(ViewHolder viewHolder, Group item, int position, ViewGroup parent) {
                    TextView mTextView = (TextView) viewHolder.findViewById(R.id.groupName);
                    mTextView.setText(item.getGroupName());
                }
            };
            ((TextView) content.findViewById(R.id.title)).setText(R.string.preivew_collect);
            nicknameListview.setAdapter(adapter);
            nicknameListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View incv, int position, long id) {
                    Group g = (Group) adapterView.getAdapter().getItem(position);
                    List<Channel> channels = GroupManager.instance().parseJSONToChannels(
                            g.getChannelMaps());
                    String groupName = g.getGroupName();
                    // The limit applies to the group's existing channels plus the current
                    // selection: 250 in the group plus 60 selected gives 310, so a toast is shown
                    // and nothing is added. The toast call requires openChannel to be a
                    // PreViewTabFragment.
                    if ((openChannels != null) && (channels.size() + openChannels.size() > 300)) {
                        ((PreViewTabFragment) openChannel).showToast(R.string.preview_add_300channels_to_group);
                        return;
                    }
                    // The controller is the task's listener, so the outcome arrives in
                    // onAddChanls.
                    AddChanlsTask task = new AddChanlsTask(PreviewTabController.this, groupName, openChannels);
                    task.execute();
                }
            });
        }
    }

    /**
     * Toggles select-all for the list. The distinct channels of every PreviewTabEntity in the
     * wrapped adapter are collected, then compared with the selection by size only. If there are 5
     * distinct channels and 5 are selected, the selection is cleared and the observer gets 0; if 3
     * are selected, all 5 become selected and the observer gets 5. The list's adapter must be a
     * HeaderViewListAdapter wrapping a CommonAdapter<PreviewTabEntity>.
     */
    public void changeListViewState(ListView listView) {
        HeaderViewListAdapter hvAdapter = (HeaderViewListAdapter) listView.getAdapter();
        List<Channel> channels = new LinkedList<Channel>();
        if (null != hvAdapter) {
            CommonAdapter<PreviewTabEntity> adapter = (CommonAdapter<PreviewTabEntity>) hvAdapter.getWrappedAdapter();
            List<PreviewTabEntity> datas = adapter.getData();
            for (PreviewTabEntity tabEntity : datas) {
                List<Channel> entityChannels = tabEntity.getList();
                for (Channel channel : entityChannels) {
                    // The contains check uses Channel.equals, so a channel listed under several
                    // entities is counted once.
                    if (!channels.contains(channel)) {
                        channels.add(channel);
                    }
                }
            }
        }
        // 如果是通道全选则反选
        if (channels.size() == openChannels.size()) {
            openChannels.clear();
            if (observer != null) {
                observer.selectedCountChange(0);
            }
        } else {// 如果不是通道全选则全选
            this.openChannels = channels;
            if (observer != null) {
                observer.selectedCountChange(this.openChannels.size());
            }
        }
    }

    /**
     * Returns false when the group position has no flag array, or when the child's flag is unset.
     */
    public boolean checkSelected(int groupPosition, int childPosition) {
        SparseBooleanArray childArrays = sparseArray.get(groupPosition);
        if (null != childArrays && childArrays.get(childPosition)) {
            return true;
        }
        return false;
    }

    /**
     * Each call inflates a new previewtalk layout into a full-width, 270dp-tall window and shows
     * it at the bottom of the parent view. Setting a background drawable together with focusable
     * lets touches outside the window and the back key dismiss it.
     */
    public PopupWindow getPopupWindow() {
        View content = LayoutInflater.from(mContext).inflate(R.layout.previewtalk,
                (ViewGroup) parent, false);
        PopupWindow pw = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtility.dip2px(mContext, 270.0F));
        pw.setAnimationStyle(R.style.preview_portrait_talk_style);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return pw;
    }

    public boolean isPlayChannels() {
        return playChannels;
    }

    @Override
    public boolean isSelectMutiChannelMode() {
        return mutiChannelMode;
    }

    /**
     * Uses the same distinct-channel collection as changeListViewState; everything counts as
     * selected when the sizes match, including when both are zero.
     */
    public boolean isSelectedAll(ListView listView) {
        HeaderViewListAdapter hvAdapter = (HeaderViewListAdapter) listView.getAdapter();
        List<Channel> channels = new LinkedList<Channel>();
        if (null != hvAdapter) {
            CommonAdapter<PreviewTabEntity> adapter = (CommonAdapter<PreviewTabEntity>) hvAdapter.getWrappedAdapter();
            List<PreviewTabEntity> datas = adapter.getData();
            for (PreviewTabEntity tabEntity : datas) {
                List<Channel> entityChannels = tabEntity.getList();
                for (Channel channel : entityChannels) {
                    if (!channels.contains(channel)) {
                        channels.add(channel);
                    }
                }
            }
        }

        if (channels.size() == openChannels.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * In multi mode this checks membership in the selection; in single mode it compares with the
     * last opened channel, and with none opened the answer is false.
     */
    @Override
    public boolean itemSelected(Channel channel) {
        return mutiChannelMode ? openChannels.contains(channel) : (selectedChannel != null ? selectedChannel
                .equals(channel) : false);
    }

    /**
     * A result code of 0 means the channels were added; any other value shows the failure toast.
     */
    @Override
    public void onAddChanls(int success) {
        if (success == 0) {
            Toast.makeText(MyApplication.getInstance(), R.string.me_collect_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MyApplication.getInstance(), R.string.me_collect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty selection shows a toast and returns for every clicked view, before the view ID is
     * checked. The collect branch reads the groups off the main thread and hands them back through
     * the handler, because popupGroup touches views.
     */
    @Override
    public void onClick(View arg0) {

        if (openChannels.size() == 0) {
            Toast.makeText(arg0.getContext(), R.string.preview_not_select_channel, Toast.LENGTH_SHORT).show();
            return;
        } else if (arg0.getId() == R.id.play) {
            if (openChannels.size() != 0) {
                playChannels( openChannels);
            }
        } else if (arg0.getId() == R.id.collect) {

            AsynHandleTask.getInstance().handleTask(new Runnable() {

                @Override
                public void run() {
                    final List<Group> groups = GroupManager.instance().getAllGroups();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            popupGroup(groups);
                        }
                    });
                }
            });
        }
    }

    /**
     * In multi mode a click adds the channel if absent and removes it if present, then reports the
     * new count. An observer must be set before multi-mode clicks arrive.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Channel channel = (Channel) adapterView.getAdapter().getItem(position);
        if (isSelectMutiChannelMode()) {
            boolean add = !openChannels.contains(channel);
            if (add) {
                openChannels.add(channel);
            } else {
                openChannels.remove(channel);
            }
           observer.selectedCountChange(openChannels.size());
        } else {
            openChannel(channel);
        }
    }

    /**
     * Without an IOpenChannel nothing happens, and selectedChannel keeps its previous value.
     */
    public void openChannel(Channel channel) {
        if (null != openChannel) {
            this.selectedChannel = channel;
            openChannel.openSingleChannel(channel);
        }
    }

    /**
     * Opening a whole group's or device's channels is ignored while a multi-channel selection is
     * in progress.
     */
    @Override
    public void openGroupOrDeviceChannels(List<Channel> channels) {
        if (!isSelectMutiChannelMode()) {
            playChannels(channels);
        }
    }

    public void resetOpenChannels() {
        openChannels.clear();
    }

    /**
     * Either switch empties the selection, but the view flags are cleared only when leaving multi
     * mode. The observer is then told the new mode.
     */
    @Override
    public void selectMutiChannelMode(boolean mutiChannelMode) {
        this.mutiChannelMode = mutiChannelMode;
        if (!this.mutiChannelMode) {
            clearViewStatus();
        }
        openChannels.clear();
        if (null != observer) {
            observer.changeViewByChoiceMode(mutiChannelMode);
        }
    }

    public void setObserver(Observer<List<Device>> observer) {
        this.observer = observer;
    }

    public void setOpenChannel(IOpenChannel openChannel) {
        this.openChannel = openChannel;
    }

    /**
     * Callers use this to clear the flag once a multi-channel play has finished, so the next play
     * or collect popup can go ahead.
     */
    public void setPlayChannels(boolean playChannels) {
        this.playChannels = playChannels;
    }
}
