/*
 * Shows the live-preview tab: a pull-to-refresh list of groups and devices, with one embedded play
 * window above it. A PreviewModal publishes data to this fragment as its observer, first from the
 * local database and then page by page from the network. Each batch is merged into the list
 * adapter after entities already shown are dropped; groups go to the front and devices to the end.
 * A PreviewTabController handles list clicks and the single/multi channel selection mode, and
 * calls back through IOpenChannel to play one channel inline or to hide this fragment behind a
 * PreviewFragment. Player events arrive as handler messages, and the flip button reads the
 * channel's video-in options through ConfigManager, inverts the flip flag and writes them back.
 */
package com.mm.android.easy4ip.preview.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.company.NetSDK.FinalVar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.Api.DirectBaseCamera;
import com.mm.Component.Log.Logger;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.event.PreviewTabEntity;
import com.mm.android.easy4ip.preview.adapter.PreviewTabListAdapter;
import com.mm.android.easy4ip.preview.controller.PreviewTabController;
import com.mm.android.easy4ip.preview.modal.PreviewModal;
import com.mm.android.easy4ip.preview.previewinterface.IHandleChannelMode;
import com.mm.android.easy4ip.preview.previewinterface.IHandleViewEventAndStatus;
import com.mm.android.easy4ip.preview.previewinterface.IIsScroller;
import com.mm.android.easy4ip.preview.previewinterface.IModal;
import com.mm.android.easy4ip.preview.previewinterface.IOpenChannel;
import com.mm.android.easy4ip.preview.previewinterface.Observer;
import com.mm.android.easy4ip.preview.view.PreviewContainer;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SettingsAddDeviceSelectorActivity;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.buss.login.LoginModule;
import com.mm.buss.preview.LivePreviewManager;
import com.mm.buss.userlogin.CommonWebViewActivity;
import com.mm.buss.userlogin.UserLoginManager;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.player.BasePlayerFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceFrequencyManager;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.SDsolutionUtility;
import com.mm.common.utility.UIUtility;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: 预览里的TabFragment. <br/>
 */

public class PreViewTabFragment extends BasePlayerFragment implements Observer<List<Device>>,
        AdapterView.OnItemClickListener, IOpenChannel, PullToRefreshBase.OnRefreshListener<ListView>, IIsScroller,
        BaseFragment.onKeyDownLister, ConfigManager.ConfigCallback, PreviewModal.ShareDevListener {

	public static final String TAG = "PreViewTabFragment";

	/**
	 * Page size for every network fetch, also used to detect the last page: a batch shorter than
	 * this sets noMoreData. It is a public static, non-final field, so a change affects every
	 * instance.
	 */
	public static int NUMSPERPAGE = 50;

	/**
	 * Created in init and also cast to PreviewModal for clear, exit and setmListener, so it must
	 * hold a PreviewModal.
	 */
	private IModal<List<Device>> modal;// 数据的发布者

	/**
	 * init points this field and handleViewEventAndStatus at the same PreviewTabController, so
	 * mode state and item clicks share one object.
	 */
	private IHandleChannelMode handleChannel; // 通道以及模式的控制者

	private IHandleViewEventAndStatus handleViewEventAndStatus;// 视图的点击事件，以及视图的状态的切换的控制者

	private PreviewContainer previewContainer; // 预览的容器

	private LivePreviewManager livePreviewManager;

	private PlayWindow playWindow;// 播放的窗口

	@InjectView(R.id.play)
	private Button play; // 播放

	@InjectView(R.id.collect)
	private TextView collect; // 收藏

	private Button addDevice;// 右下方的添加按钮

	private Button mode;// 右上方的模式切换按钮

	private Button audio;

	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.gotoPreview)
	private Button gotoPreview;

	/**
	 * Set by onRefresh and cleared by onRefreshComplete. While it is true, network data clears the
	 * list before adding, and fail() also ends the refresh spinner.
	 */
	private boolean refreshByPullListView = false;

	private PullToRefreshListView pullToRefreshListView;

	private ListView listView;

	private View bottomTab;

	private PreviewTabController tabController;

	/**
	 * Zero-based page index passed to fetchDataFromNet. A pull refresh resets it to 0, and it is
	 * incremented each time the last list item becomes visible.
	 */
	public int currentPageNum = 0;

	private boolean noMoreData = false; // 没有更多的数据

	/**
	 * Once true, deviceDataFromDB ignores later database results, and shouldClearDaraBeforeRefresh
	 * clears only on pull refresh, so paging appends instead of replacing.
	 */
	private boolean dataFromNet = false; // 数据是否来自网络

	/**
	 * Set by exit(). addDeviceData, fail and groupDataFromNet check it so callbacks that arrive
	 * after destruction do not touch the views.
	 */
	private boolean destroy = false; // 是否已经销毁

	/**
	 * Set by openSingleChannel. The gotoPreview button and the flip flow both act on this channel.
	 */
	private Channel currentPlayChannel; // 当前正在播放的通道

	private Device currentDevice;

	/**
	 * Added as a list footer in init before any adapter exists, so ListView wraps the real adapter
	 * in a HeaderViewListAdapter. That is why every adapter lookup here unwraps getWrappedAdapter.
	 * The footer is shown when a device batch is empty.
	 */
	private View footer; // 预览列表的footer
	
	private View deviceIntr;

	private View bottomSplit;
	
	@SuppressWarnings("unchecked")
	private void addDeviceData(List<Device> deviceDatas) {
		if (destroy) {
			return;
		}
		HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();
		List<PreviewTabEntity> previewTabEntities = changeDevicesToPreviewTabEntities(deviceDatas);
		if (headerAdapter != null) {
			CommonAdapter<PreviewTabEntity> adapter = (CommonAdapter<PreviewTabEntity>) headerAdapter.getWrappedAdapter();
			removeExistEntity(previewTabEntities); // 删除掉已经存在的预览的Entity
			adapter.addData(previewTabEntities);
			adapter.notifyDataSetChanged();
			setNoPreviewDataImageVisibiliry(adapter);
		} else {
			setAdapter(previewTabEntities);
		}

	}

	@SuppressWarnings("unchecked")
	private void addGroupData(List<PreviewTabEntity> groupDatas) {
		HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
		if (headerViewListAdapter != null) {
			CommonAdapter<PreviewTabEntity> adapter = (CommonAdapter<PreviewTabEntity>) headerViewListAdapter.getWrappedAdapter();
			removeExistEntity(groupDatas); // 删除掉已经存在的预览的Entity
			adapter.addFirstData(groupDatas);
			adapter.notifyDataSetChanged();
			setNoPreviewDataImageVisibiliry(adapter);
		} else {
			setAdapter(groupDatas);
		}
	}

	/**
	 * For each index below getChannelCount, builds a Channel carrying the SN and number. The name
	 * comes from the device's channelNames when that list is long enough; otherwise the stored
	 * Channel from ChannelManager replaces it if one exists, and if none exists it stays unnamed.
	 * Example: 4 channels and 2 names give channels 0 and 1 named from the list, while 2 and 3 are
	 * looked up. Shared devices (isShared 1) also carry the owner account.
	 */
	public static List<PreviewTabEntity> changeDevicesToPreviewTabEntities(List<Device> tempDevices) {
		List<PreviewTabEntity> dataList = new LinkedList<PreviewTabEntity>();
		for (Device device : tempDevices) {
			String name = device.getDeviceName();
			List<Channel> channels = new LinkedList<Channel>();
			String sn = device.getSN();
			List<String> channelNames = device.getChannelNames();
			for (int i = 0; i < device.getChannelCount(); i++) {
				Channel channel = new Channel();
				channel.setDeviceSN(sn);
				channel.setNum(i);
				if (channelNames != null && i < channelNames.size()) {
					channel.setName(channelNames.get(i));
				} else {
					Channel channelByDeviceSNAndNum = ChannelManager.instance().getChannelByDeviceSNAndNum(sn, i);
					if (channelByDeviceSNAndNum != null) {
						channel = channelByDeviceSNAndNum;
					}
				}
				channels.add(channel);
			}
			PreviewTabEntity tabEntity;
			// 类型：2 分享的设备，1 设备
			if (device.getIsShared() == 1) {
				tabEntity = new PreviewTabEntity(name, channels, 2, device.getFromAccount());
			} else {
				tabEntity = new PreviewTabEntity(name, channels, 1, "");
			}
			dataList.add(tabEntity);

		}
		return dataList;
	}

	@Override
	public void OnQueryIOControlResult(int arg0, int arg1, Object arg2) {
	}

	@Override
	public void OnQueryNewSystemInfoResult(int arg0, int arg1, Object arg2) {
	}

	// 切换通道或者组的模式
	@Override
	public void changeViewByChoiceMode(boolean isMuti) {
		if (listView != null && listView.getAdapter() != null) {
			@SuppressWarnings("unchecked")
			PreviewTabListAdapter adapter = (PreviewTabListAdapter) ((HeaderViewListAdapter) listView
					.getAdapter()).getWrappedAdapter();
			adapter.setOnlyRefreshSelected(false);
			adapter.notifyDataSetChanged();
		}
		changeViewByMutiMode(isMuti);
	}

	// 当还是多选模式的时候，关闭正在播放的视频
	private void changeViewByMutiMode(boolean isMuti) {
		mode.setSelected(false);
		if (!isMuti) {
			previewContainer.openPlayWindow();
			bottomTab.setVisibility(View.GONE);
			isHideParentBottom(false);
			title.setText(R.string.mainmenu_preview);
			pullToRefreshListView.setPullToRefreshEnabled(true);
			addDevice.setSelected(false);
			mode.setSelected(false);
			bottomSplit.setVisibility(View.GONE);
			// Resets the play and collect buttons and the mode button as if nothing were selected.
			selectedCountChange(0);
		} else {
			previewContainer.closePlayWindow();
			bottomTab.setVisibility(View.VISIBLE);
			isHideParentBottom(true);
			title.setText(R.string.preivew_select_channel);
			play.setClickable(true);
			// Play and collect stay disabled until selectedCountChange reports at least one
			// selection.
			setPlayAndCollectGreyState(false);
			pullToRefreshListView.setPullToRefreshEnabled(false);
			addDevice.setSelected(true);
			bottomSplit.setVisibility(View.VISIBLE);
		}
	}

	// 选择数量改变的时候精选播放与收藏的灰度属性
	@SuppressWarnings("unchecked")
	@Override
	public void selectedCountChange(int num) {
		ImageLoader.getInstance().pause();
		PreviewTabListAdapter adapter = refreshListView();
		if (adapter != null && num > 0) {
			adapter.setOnlyRefreshSelected(true);
		}
		setPlayAndCollectGreyState(num > 0);
		if (num != 0) { // 条目中设置全部选中的状态
			mode.setSelected(tabController.isSelectedAll(listView));
		} else {
			mode.setSelected(false);
		}
	}

	/**
	 * Empties the wrapped adapter without notifying it; the caller's following add calls
	 * notifyDataSetChanged.
	 */
	private void clearPreviewDara() {
		HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();
		if (headerAdapter != null) {
			@SuppressWarnings("unchecked")
			CommonAdapter<PreviewTabEntity> adapter = (CommonAdapter<PreviewTabEntity>) headerAdapter.getWrappedAdapter();
			adapter.clearData();
		}
	}

	@Override
	public void deviceDataFromDB(List<Device> deviceDatas) {
		if (!dataFromNet) {
			addDeviceData(deviceDatas);
			if (deviceDatas.size() == 0) {
				footer.setVisibility(View.VISIBLE);
			} else {
				footer.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void deviceDataFromNet(List<Device> deviceDatas) {
		// Must be evaluated before dataFromNet is set true. After that, only a pull refresh clears
		// the list, so later pages append.
		if (shouldClearDaraBeforeRefresh()) {
			clearPreviewDara();
		}
		dataFromNet = true;
		// Example: with NUMSPERPAGE 50, a batch of 50 leaves paging open, while a batch of 12 sets
		// noMoreData and stops the last-item loader.
		if (isLoadcomplete(deviceDatas.size())) {
			noMoreData = true;
		}
		addDeviceData(deviceDatas);
		// Also clears refreshByPullListView, so it must follow the clear decision above.
		onRefreshComplete();
		if (deviceDatas.size() == 0) {
			footer.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
		}
	}

	@Override
	public void fail(String tips) {
		if (destroy) {
			return;
		}
		showToast(tips);
        // The spinner is stopped only for a pull refresh, since other fetches did not start it.
        if (refreshByPullListView) {
		    onRefreshComplete();
        }
	}

	@Override
	public void groupDataFromDB(List<Group> groups) {

		GroupManager groupManager = GroupManager.instance();
		List<PreviewTabEntity> tabEntities = new LinkedList<PreviewTabEntity>();
		for (Group group : groups) {
			String groupName = group.getGroupName();
			List<Channel> channels = groupManager.parseJSONToChannels(group.getChannelMaps());
			// 类型：0 分组
			PreviewTabEntity preTabEntity = new PreviewTabEntity(groupName, channels, 0, "");
			tabEntities.add(preTabEntity);
		}
		addGroupData(tabEntities);
	}

	@Override
	public void groupDataFromNet(List<PreviewTabEntity> groups) {
		if (destroy) {
			return;
		}
		// Uses the same clear rule as deviceDataFromNet: the list is replaced on the first network
		// data or a pull refresh.
		if (shouldClearDaraBeforeRefresh()) {
			clearPreviewDara();
		}

		addGroupData(groups);
		dataFromNet = true;
		onRefreshComplete();
	}

	@Override
	public void handleMessege(Message msg) {
		// Missing bundle keys give 0 or null, the Bundle defaults.
		int num = msg.getData().getInt("num"); //通道号
		String textName = msg.getData().getString("textName"); //通道名称
		int errorCode = msg.getData().getInt("errorCode"); //错误码
		switch (msg.what) {
			case 102: // 播放成功
				livePreviewManager.playSuccess(num, textName);
				playWindow.disableEZoom(num);
				// The stream type is read from the camera at index 0 and applied to window num.
				int type = ((DirectBaseCamera)playWindow.getCamera(0)).getStreamType();
				playWindow.notifyStreamTypeChanged(num, type);
				break;
			case 103: // 播放失败
				// A failed play resets the audio button so it does not show audio as on.
				audio.setSelected(false);
				if (errorCode != 666) {
					livePreviewManager.playFaild(num, textName);
				} else {
					livePreviewManager.playFaildShowNone(num, textName);
				}
				Logger.i(TAG, "");
				break;
			case 123: // 断开连接
				Logger.i(TAG, "disconnect");
				livePreviewManager.playFaild(num, textName);
				break;
			case 200:
				String msstr = msg.getData().getString("msg");
				// The toast is shown only for a non-empty message while the fragment is attached
				// to an activity; the progress dialog is hidden in the same case.
				if (msstr != null && !msstr.isEmpty() && this.getActivity() != null) {
					showToast(msstr);
					hindProgressDialog();
				}
				break;
			default:
				break;
		}
	}

	@InjectClickListener(id2 = 2131100022, value = 2131100023)
	public void handlePlayAndOnClick(View v) {
		tabController.onClick(v);
	}

	@Override
	public boolean isScroller() {
		return previewContainer.isScroller();
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@InjectClickListener(id2 = R.id.mode, id3 = R.id.gotoPreview, id4 = R.id.audio, id5 = R.id.gotoFlip, value = R.id.addDevice)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mode:
			if (!handleChannel.isSelectMutiChannelMode()) {
				handleChannel.selectMutiChannelMode(true);
			} else {
				tabController.changeListViewState(listView);
			}
			break;
        case R.id.gotoFlip:
            //获取翻转信息前 要判断当前是否有视频在播放
            Log.i("info", "" + livePreviewManager.isPlaying()+"");
            // Flip needs a playing channel. This fragment becomes the ConfigManager callback, and
            // the answer arrives in onGetNewDevConfigResult while the progress dialog stays up.
            if (livePreviewManager.isPlaying()) {
                showProgressDialog(R.string.common_msg_connecting, false);
                ConfigManager.instance().setCallback(this);
                getDeviceConfig(DeviceManager.instance().getDeviceBySN(currentPlayChannel.getDeviceSN()), currentPlayChannel.getNum());
            }
            break;
		case R.id.gotoPreview:
			// Passes the playing channel as a one-element list to the controller's open path.
			if (currentPlayChannel != null) {
				List<Channel> channels = new LinkedList<Channel>();
				channels.add(currentPlayChannel);
				tabController.openGroupOrDeviceChannels(channels);
			}
			break;
		case R.id.addDevice:
			if (!handleChannel.isSelectMutiChannelMode()) {
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), SettingsAddDeviceSelectorActivity.class);
				getActivity().startActivity(intent2);

			} else {
				handleChannel.selectMutiChannelMode(false);
			}
			break;
		case R.id.audio:
			// Toggles the button's selected state and calls audioFun(0). closeAudio later resets
			// both together.
			v.setSelected(!v.isSelected());
			livePreviewManager.audioFun(0);
		default:
			break;
		}
	}


	@Override
	public void onControlClick(int winId, IWindowListener.ControlType type) {
		// Only the refresh control is handled; it restarts playback in the window that raised it.
		if (type == IWindowListener.ControlType.Control_Reflash) {
			playWindow.playAsync(winId);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnBackKeyLister(this);
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pretabview, container, false);
		init(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		exit();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		hindProgressDialog();
		ConfigManager.ConfigCallback callback = ConfigManager.instance().getCallback();
		if (null != callback && callback instanceof PreViewTabFragment) {
			ConfigManager.instance().setCallback(null);
		}
	}

	@Override
	public void onGetNewDevConfigResult(int seq, int handle, Object configObj) {

        if (seq != 0) {
            hindProgressDialog();
            showToast(ErrorHelper.getError(seq, getActivity()));

        } else {
            //功能信息获取成功  再去翻转
            if (! (configObj instanceof CFG_VIDEO_IN_OPTIONS)) {
                hindProgressDialog();
                showToast(R.string.preview_fuction_no_support);
                return;
            }
            CFG_VIDEO_IN_OPTIONS optionInfo = (CFG_VIDEO_IN_OPTIONS) configObj;
            optionInfo.bFlip = !optionInfo.bFlip;
            ConfigManager.instance().setNewDevConfigAsync(DeviceManager.instance().getDeviceBySN(currentPlayChannel.getDeviceSN()),currentPlayChannel.getNum(), FinalVar.CFG_CMD_VIDEOINOPTIONS, optionInfo);
        }
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		play.setClickable(!hidden);
		if (!hidden) {
			setOnBackKeyLister(this);
			tabController.setPlayChannels(false);
			isHideParentBottom(bottomTab.getVisibility() == View.VISIBLE);
			if (getActivity() != null) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						playWindow.playCurPageAsync();
						closeAudio();
					}
				});
			}
		} else {
			setOnBackKeyLister(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (UIUtility.isFastDoubleClick()) {
			return;
		}
		if (handleViewEventAndStatus != null) {
			handleViewEventAndStatus.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		tabController.resetOpenChannels();
        refreshByPullListView = true;
		currentPageNum = 0;
		if (mIsFirst2) {
			mIsFirst2 = false;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((PreviewModal) modal).clear();
					modal.fetchDataFromNet(currentPageNum, NUMSPERPAGE);
				}
			}, 1500);
		}else{
			((PreviewModal) modal).clear();
			modal.fetchDataFromNet(currentPageNum, NUMSPERPAGE);
		}
		needReLogin();
	}

	/**
	 * The channel stored under "channel" is played by initLoadChannel on the first onStart.
	 */
	public static PreViewTabFragment instance(Channel channel) {
		PreViewTabFragment preViewTabFragment = new PreViewTabFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("channel", channel);
		preViewTabFragment.setArguments(bundle);
		return preViewTabFragment;
	}

	/**
	 * mIsFirst makes onStart load the argument channel once and resume the current page on later
	 * starts. mIsFirst2 delays only the first refresh.
	 */
	private boolean mIsFirst = true;
	private boolean mIsFirst2 = true;

	@Override
	public void onStart() {
		if (mIsFirst) {
			mIsFirst = false;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (!PreViewTabFragment.this.isHidden()) {
						initLoadChannel();
					}
				}
			});
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (!PreViewTabFragment.this.isHidden()) {
						playWindow.playCurPageAsync();
					}
				}
			});
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		livePreviewManager.stopSnapShoting();
		livePreviewManager.stopTalk(true);
		playWindow.stopCurPageAsync();
	}

	/**
	 * 获取设备之前分享数据
	 */
	@Override
	public void getShareData(List<Device> list) {
		// Hides the progress dialog once the share list arrives.
		hindProgressDialog();
		if (currentDevice != null && list != null && list.size() != 0) {
			for (Device device : list) {
				if (device.getSN().equals(currentDevice.getSN())) {
					break;
				}
			}
		}
	}

	private void closeAudio() {
		audio.setSelected(false);
		livePreviewManager.stopAudio();
	}

	@Override
	public void openMultiChannels(List<Channel> openedchannels) {

        // Records usage frequency only when every opened channel has one SN. Example: [A0, A1, A2]
        // records A at index 2; [A0, B1, A2] breaks at index 1 and records nothing.
        if (openedchannels.size() == 1) {
            DeviceFrequencyManager.instance().insertFrequencyBySn(openedchannels.get(0).getDeviceSN());
        } else {
            String sn = "";
            for (int i = 0; i < openedchannels.size(); i++) {
                if (i == 0) {
                   sn = openedchannels.get(i).getDeviceSN();
                } else {
                    if (!sn.equals(openedchannels.get(i).getDeviceSN())) {
                        break;
                    } else if (i == openedchannels.size() - 1){
                        //所有通道号的sn都相同，则将改sn插入到频率管理中
                        DeviceFrequencyManager.instance().insertFrequencyBySn(sn);
                    }
                }
            }
        }
		// Playback moves to a PreviewFragment that covers this tab.
		if (openedchannels != null) {
			playChannel(openedchannels);
		}
	}

    /**
     * Removes every child of this fragment's root view, which is cast to ViewGroup.
     */
    public void removeAllView(){
        ((ViewGroup)this.getView()).removeAllViews();
    }


	@Override
	public void openSingleChannel(Channel channel) {

        DeviceFrequencyManager.instance().insertFrequencyBySn(channel.getDeviceSN());
		((MainActivity) getActivity()).saveOpenChannel(channel);

        View frameLayout2 = ((FrameLayout)(this.getView().findViewById(R.id.frameLayout2)));
        if (frameLayout2.getVisibility() == View.VISIBLE)
            frameLayout2.setVisibility(View.GONE);

		currentPlayChannel = channel; // 当前正在播放的通道
		playWindow.stopAsync(0);
		List<Channel> lists = new LinkedList<Channel>();
		lists.add(channel);
		livePreviewManager.playChannels(lists);
	}

	private void exit() {
		// destroy is set before the rest of the teardown so callbacks arriving meanwhile return
		// early. Removing all handler callbacks last drops posted work such as the delayed first
		// refresh and the onStart resume.
		setOnBackKeyLister(null);
		destroy = true;
		playWindow.clearCameras();
		modal.remove(this);
		livePreviewManager.setCallBack(null);
		livePreviewManager.unInit();
		LoginModule.instance().detachLoginStateChangeListener(livePreviewManager);
		((PreviewModal) modal).exit();
		mHandler.removeCallbacksAndMessages(null);
	}

	private void fetchDataFromDB() {
		modal.fetchDataFromDB();
	}

	private void getDeviceConfig(Device device, int channelNum) {
		// Sends an empty options object as the request; the filled result comes back through
		// onGetNewDevConfigResult.
		CFG_VIDEO_IN_OPTIONS optionInfo = new CFG_VIDEO_IN_OPTIONS();
		ConfigManager.instance().getNewDevConfigAsync(device, channelNum, FinalVar.CFG_CMD_VIDEOINOPTIONS, optionInfo);
	}

	private void init(View view) {
		// The modal must be attached before fetchDataFromDB so database results reach this
		// observer. The footer is added before any adapter is set, which makes the list wrap its
		// adapter.
		isHideParentBottom(false);
		modal = new PreviewModal(SharedPreferAppUtility.getUserID());
		modal.attach(this);
		((PreviewModal) modal).setmListener(this);
		tabController = new PreviewTabController(getActivity(), view);
		handleChannel = tabController;
		handleViewEventAndStatus = tabController;
		footer = LayoutInflater.from(getActivity()).inflate(R.layout.preview_item_footer, null);
		deviceIntr = footer.findViewById(R.id.device_intr);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);

		listView = pullToRefreshListView.getRefreshableView();
		listView.addFooterView(footer);
		pullToRefreshListView.setOnRefreshListener(this);
		previewContainer = (PreviewContainer) view.findViewById(R.id.container);
		tabController.setObserver(this);
		tabController.setOpenChannel(this);
		mode = (Button) view.findViewById(R.id.mode);
		playWindow = (PlayWindow) view.findViewById(R.id.playWindow);
		livePreviewManager = new LivePreviewManager(getActivity());

		livePreviewManager.setPlayWindow(playWindow);
		livePreviewManager.setHandler(mHandler);
		livePreviewManager.setThumbCapturePath(SDsolutionUtility.getThumbPath());
		bottomTab = view.findViewById(R.id.bottom_tab);
		// One split shows a single play window.
		playWindow.setSplitMode(1);
		playWindow.setWindowListener(this);
		play = (Button) view.findViewById(R.id.play);
		collect = (TextView) view.findViewById(R.id.collect);
		addDevice = (Button) view.findViewById(R.id.addDevice);
		audio = (Button) view.findViewById(R.id.audio);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		bottomSplit = view.findViewById(R.id.bottom_split);
		fetchDataFromDB();
		pullToRefreshListView.onRefreshComplete();
		pullToRefreshListView.setRefreshing(true);
		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Paging stops once a short page has set noMoreData; otherwise the next page is
				// fetched each time the end of the list shows.
				if (noMoreData) {
					return;
				}
				currentPageNum++;
				modal.fetchDataFromNet(currentPageNum, NUMSPERPAGE);
			}
		});
		deviceIntr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CommonWebViewActivity.class).putExtra("URL", "http://www.baidu.com").putExtra("WEBTITLE", getResources().getString(R.string.preview_device_intr)));
			}
		});
	}

	private void initLoadChannel() {
		// Plays the argument channel only if a device with its SN is still known to DeviceManager.
		Bundle bundle = getArguments();
		if (bundle != null) {
			Channel channel = (Channel) bundle.getSerializable("channel");
			if (channel != null) {
				if (DeviceManager.instance().getDeviceBySN(channel.getDeviceSN()) != null) {
					openSingleChannel(channel);
				}
			}
		}
	}

	// 选择播放
	private void isHideParentBottom(boolean isHide) {
		// Tells the activity, tagged with this fragment's id, to set its bottom bar to GONE when
		// hiding and VISIBLE otherwise.
		Bundle bundle = new Bundle();
		bundle.putInt("visibility", isHide ? View.GONE : View.VISIBLE);
		postToActivity(201, bundle, getId());
	}

	private boolean isLoadcomplete(int size) {
		// True when the batch is shorter than a full page, for example 49 of 50.
		return size < NUMSPERPAGE;
	}

	// 下拉刷新的方式需要重新登录
	private void needReLogin() {
		// Starts a new login only when neither a login is running nor the user is logged in.
		HashMap<String, Boolean> infoMap = SharedPreferAppUtility.getLoginingAndState();
		Boolean isLogining = infoMap.get("isLogining");
		Boolean loginState = infoMap.get("loginState");
		if (!isLogining && !loginState) {
			UserLoginManager loginManager = new UserLoginManager(getActivity(), SharedPreferAppUtility.getSharedPreferences());
			loginManager.login();
		}
	}

	private void onRefreshComplete() {
        // Stops the spinner and ends the pull-refresh state, so later data appends instead of
        // replacing.
        pullToRefreshListView.onRefreshComplete();
        refreshByPullListView = false;
	}

	private void playChannel(List<Channel> Channels) {
		// The parent bottom bar is hidden and the current audio state passed on. The inline window
		// is stopped if it holds a camera. The transaction hides this fragment and goes on the
		// back stack, so back returns here through onHiddenChanged.
		isHideParentBottom(true);
		PreviewFragment previewFragment = PreviewFragment.getInstance(Channels, audio.isSelected());
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
		if(playWindow.isCameraExist(0)){
			playWindow.stopAsync(0);
		}
		transaction.addToBackStack(null);
		transaction.hide(this);
		transaction.add(R.id.main_content, previewFragment).commit();
	}

	private PreviewTabListAdapter refreshListView() {
		// Returns the wrapped adapter after notifying it, or null while no adapter is set.
		PreviewTabListAdapter preAdapter = null;
		if (listView.getAdapter() != null) {
			@SuppressWarnings("unchecked")
			PreviewTabListAdapter adapter = (PreviewTabListAdapter) ((HeaderViewListAdapter) listView.getAdapter())
					.getWrappedAdapter();
			preAdapter = adapter;
			adapter.notifyDataSetChanged();
		}
		return preAdapter;
	}

	private void removeExistEntity(List<PreviewTabEntity> previewTabEntities) {
		// Removes in place from the incoming list every entity that equals one already shown, so a
		// repeated fetch adds no duplicate rows. The caller's list is changed.
		HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();
		if (headerAdapter != null) {
			@SuppressWarnings("unchecked")
			CommonAdapter<PreviewTabEntity> adapter = (CommonAdapter<PreviewTabEntity>) headerAdapter.getWrappedAdapter();
			List<PreviewTabEntity> originData = adapter.getData();
			Iterator<PreviewTabEntity> iterator = previewTabEntities.iterator();
			while (iterator.hasNext()) {
				PreviewTabEntity entity = iterator.next();
				if (originData.contains(entity)) {
					iterator.remove();
				}
			}
		}
	}

	private void setAdapter(List<PreviewTabEntity> previewTabEntities) {
		// The adapter's own scroll listener is installed on the list along with the adapter.
		PreviewTabListAdapter adapter = new PreviewTabListAdapter(R.layout.preview_item, previewTabEntities,
				MyApplication.getInstance(), this, handleViewEventAndStatus, handleChannel, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter.onScrollListener);

	}



	private void setNoPreviewDataImageVisibiliry(CommonAdapter<PreviewTabEntity> adapter) {

		if(adapter.getData().isEmpty()) {
			setNoPreviewImage(View.VISIBLE);
		} else {
			setNoPreviewImage(View.GONE);
		}
	}

	private void setNoPreviewImage(int visibility) {
	}

	private void setPlayAndCollectGreyState(boolean greyState) {
		// true enables and selects play and collect, and false disables them. Nothing changes
		// until both buttons exist.
		if (play == null || collect == null) {
			return;
		}
		play.setSelected(greyState);
		collect.setSelected(greyState);
		play.setEnabled(greyState);
		collect.setEnabled(greyState);
	}

	private boolean shouldClearDaraBeforeRefresh() {
		// Example: first network data with an adapter gives true; a later page without a pull
		// gives false; a pull refresh gives true; with no adapter yet it gives false, since there
		// is nothing to clear.
		return (!dataFromNet || refreshByPullListView)&&listView.getAdapter() != null;
	}

	@Override
	public void showToast(int id) {
		super.showToast(id);
	}

	@Override
	public void onStreamSpeed(int index, int speed) {

	}

	@Override
	public void OnSetNewDevConfigResult(int res) {

		hindProgressDialog();
		if(res != 0){
			showToast(ErrorHelper.getError(res, getActivity()));
		}
		else {
			Log.i("info", "result:" + res);
		}


	}




}
