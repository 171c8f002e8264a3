/*
 * Builds the playback query screen: the user picks a channel and a storage place in child
 * activities, picks a start and end through calendar and time popups, then starts playback. Time
 * logic goes through PlaybackTabController, which calls back into this fragment through
 * ITimeStates, IPopwindowStates and IOpenChannel, so the text views always mirror the controller's
 * range. Cloud playback first runs QueryCloudRecordTask and opens PlaybackFragment from its
 * callback. Device playback opens it at once. While a channel is selected, opening the calendar or
 * changing its month queries which days of that month have cloud records, and the results are
 * cached in dateMap.
 */
package com.mm.android.easy4ip.plaback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.plaback.controller.PlaybackTabController;
import com.mm.android.easy4ip.plaback.pbinterface.IOpenChannel;
import com.mm.android.easy4ip.plaback.pbinterface.IPopwindowStates;
import com.mm.android.easy4ip.plaback.pbinterface.ITimeStates;
import com.mm.android.easy4ip.plaback.view.CalendarPopupWindow;
import com.mm.android.easy4ip.plaback.view.TimePickerPopupWindow;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.queryrecord.QueryCloudRecordDateTask;
import com.mm.buss.queryrecord.QueryCloudRecordTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.utility.UIUtility;
import com.mm.db.Channel;
import com.mm.logic.utility.CloudVideo;
import com.mm.logic.utility.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/** 回放查询功能 */
public class PlayabckTabFragment extends BaseFragment implements
        CalendarPopupWindow.onStatueChanedListener,TimePickerPopupWindow.onTimeChanedListener,
        ITimeStates,IPopwindowStates,IOpenChannel,BaseFragment.onKeyDownLister,CalendarPopupWindow.OnMonthChanedListener,
        QueryCloudRecordTask.OnFinishListener,QueryCloudRecordDateTask.OnDateFinishListener{

    @InjectView(R.id.title)
    private CommonTitle mTitle;

    @InjectView(R.id.playback_playback_layout)
    private View mPlaybackLayout;
    @InjectView(R.id.playback_playback_selected_text)
    private TextView mPlaybackSelected;
    @InjectView(R.id.playback_saveposition_layout)
    private View mSavePositionLayout;
    @InjectView(R.id.playback_saveposition_selected_text)
    private TextView mSavePositionSelected;

    /**
     * The tags 1 and 2 are the type values that onTimeSelectClick hands to the controller, where 1
     * means the start side.
     */
    @InjectView(tag = 1, value = R.id.start_time_text)
    private TextView mStartTimeText;
    @InjectView(tag = 2, value = R.id.end_time_text)
    private TextView mEndTimeText;


    @InjectView(R.id.playback_start_playback)
    private View mStartPlayback;

    private CalendarPopupWindow mCalendarPopupWindow;
    private TimePickerPopupWindow mTimePickerPopupWindow;

    private PlaybackTabController mController;

    /**
     * Holds the label text of the chosen storage place. The cloud path is picked by comparing it
     * with the playback_position_cloud string, so the text returned by
     * PlaybackSavepositionActivity must match that resource exactly.
     */
    private String mSavePosition;/**用来区分本地还是云回放 */

    /**
     * Set from the request 130 result. It stays null until the user picks a channel, and start
     * playback is refused while it is null.
     */
    private Channel mSelectedChannel = null;


    /**
     * Record-day data from QueryCloudRecordDateTask. changed() looks keys up as zero-padded
     * "yyyy-MM" strings to decide whether a month still has to be queried.
     */
    HashMap<String, int[]> dateMap = new HashMap<String, int[]>();

    private ArrayList<CloudVideo> mCloudVideoList;/**存储从后台获取的云端视频信息 */

    /**
     * Runs from onCreate, before any view exists, so the controller is ready when initViewElement
     * seeds its times.
     */
    private void initData(){
        // Playback defaults to device recordings until request 131 returns another choice.
        mSavePosition = getResources().getString(R.string.playback_device_record);/**默认为设备回放 */
        mController = new PlaybackTabController();
        mController.setITimeStates(this);
        mController.setIPopwindowStates(this);
        mController.setIOpenChannel(this);
    }

    private void initViewElement(){
        isHideParentBottom(false);
        mTitle.setTitleText(getString(R.string.playback_fun));
        mTitle.setLeftVisibility(View.INVISIBLE);
        mTitle.setRightVisibility(View.INVISIBLE);

        // Each popup gets a non-null background together with focusable and outside-touchable, so
        // a touch outside it can dismiss it.
        mCalendarPopupWindow = new CalendarPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCalendarPopupWindow.setOnStatueChangeListener(this);
        mCalendarPopupWindow.setMonthChange(this); /*月份改变的监听*/
        mCalendarPopupWindow.setFocusable(true);
        mCalendarPopupWindow.setOutsideTouchable(true);
        mCalendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mCalendarPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        mTimePickerPopupWindow = new TimePickerPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTimePickerPopupWindow.setOnStatueChangeListener(this);
        mTimePickerPopupWindow.setFocusable(true);
        mTimePickerPopupWindow.setOutsideTouchable(true);
        mTimePickerPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mTimePickerPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // The default range is the last hour: the end is now with seconds set to 59, and the start
        // is one hour earlier with seconds set to 0. For example, 14:25:10 gives 13:25:00 to
        // 14:25:59.
        Date currentEndTime = new Date();
        currentEndTime.setSeconds(59);
        Date currentStartTime = TimeUtils.addDate(currentEndTime, Calendar.HOUR_OF_DAY, -1);
        currentStartTime.setSeconds(0);
        mController.setStartTime(currentStartTime);
        mController.setEndTime(currentEndTime);

        // The text shows only minutes. onStartPlayback later appends :00 and :59 to rebuild the
        // seconds.
        mStartTimeText.setText(TimeUtils.Date2String(currentStartTime, "yyyy-MM-dd HH:mm"));
        mEndTimeText.setText(TimeUtils.Date2String(currentEndTime, "yyyy-MM-dd HH:mm"));
    }

    private void isHideParentBottom(boolean isHide){
        Bundle b = new Bundle();
        // Message code 201 with a "visibility" extra is sent to the host activity.
        // setMainMenuVisbility sends the same message.
        int visibility = isHide?View.GONE:View.VISIBLE;
        b.putInt("visibility", visibility);
        postToActivity(201, b, getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//这里处理上个页面设定的结果如果是有结果，并且是成功点击确定返回的动作
        if(resultCode == Activity.RESULT_OK && data != null){
            // Request 130 comes from PlaybackDeviceListActivity, which returns "channel" and
            // "devName". The label becomes devName_channelName.
            if(requestCode == 130) {
                mSelectedChannel = (Channel) data.getSerializableExtra("channel");
                if(mSelectedChannel != null) {
                    String devName = data.getStringExtra("devName");
                    String channelName = mSelectedChannel.getName();
                    mPlaybackSelected.setText(devName + "_" + channelName);
                }else {
                    showToast("#channel or device is null");
                }
            }
            // Request 131 returns the chosen storage label. Both the field and the visible text
            // take it.
            if(requestCode == 131) {
                mSavePosition = data.getStringExtra("savePosition");
                mSavePositionSelected.setText(mSavePosition);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 此方法用来处理其他界面传回的消息体，子类需重写 **/
    @Override
    public void handleMessege(Message msg) {

    }

    @InjectClickListener(value = R.id.start_time_text, id2 = R.id.end_time_text)
    private void onTimeSelectClick(View v){
        // The view tag is 1 for the start text and 2 for the end text. It is unboxed into the
        // controller's type argument.
        mController.showCalendarPopwindow((Integer) v.getTag());
    }

    @InjectClickListener(value = R.id.playback_playback_layout, id2 = R.id.playback_saveposition_layout)
    private void onDeviceAndTypeClick(View view){
        int viewId = view.getId();
        Intent intent = new Intent();
        // The request codes 130 and 131 must match the branches in onActivityResult, which route
        // each result.
        switch (viewId) {
            case R.id.playback_playback_layout: { //回放设备选择列表点击响应
                intent.setClass(getActivity(), PlaybackDeviceListActivity.class);
                startActivityForResult(intent, 130);
            }break;
            case R.id.playback_saveposition_layout: { //回放方式选择列表点击响应
                intent.setClass(getActivity(), PlaybackSavepositionActivity.class);
                // The current choice is passed along so the chooser can show it.
                String savePosition = mSavePositionSelected.getText().toString().trim();
                intent.putExtra("savePosition",savePosition);
                startActivityForResult(intent, 131);
            }break;
            default:
                break;
        }
    }

    @InjectClickListener(R.id.playback_start_playback)
    private void onStartPlayback(View view){
        if(mSelectedChannel == null){//选择的channel为空，提示用户选择通道
            showToast(R.string.playback_select_channel);
            return;
        }
        // Cloud playback does not open at once. The record list is fetched first, and the next
        // step happens in videoGetFinish(ArrayList, int).
        if(mSavePosition.equals(getResources().getString(R.string.playback_position_cloud))){
            // The range strings are rebuilt from the minute-level text with full seconds. For
            // example, "… 13:25" to "… 14:25" becomes 13:25:00 to 14:25:59.
            String startTime = mStartTimeText.getText().toString()+":00";
            String endTime = mEndTimeText.getText().toString()+":59";//秒替换成“59”请注意
            new QueryCloudRecordTask(this, //进行解析逻辑，回调监听，进行下一步跳转，请注意这里解析不能放到主线程中
                    mSelectedChannel.getDeviceSN(), mSelectedChannel.getNum(), SharedPreferAppUtility.getUserID(), startTime,endTime).execute();
            showProgressDialog(getResources().getString(R.string.common_msg_connecting), false);//显示弹出框
        }else {
            // Device playback uses the controller's stored Date range, not the text fields.
            mController.openChannelByItem(mSelectedChannel);
        }
    }


    @Override
    public void onTimePickerConform(Date date) {//弹出时间后，确定事件处理
        if((mTimePickerPopupWindow == null) || (mTimePickerPopupWindow.getContentView() == null))
            return;
        // The tag set by onShowStartTimepicker or onShowEndTimepicker says which side this pick
        // belongs to. 1 means start, and anything else means end.
        Integer type = (Integer)mTimePickerPopupWindow.getContentView().getTag();
        if(type == 1)
            mController.selectStartTime(date);
        else
            mController.selectEndTime(date);
    }

    /** 日历弹出框点击确定事件 */
    @Override
    public void onCalendarConform(Date date) {
        if((mCalendarPopupWindow == null) || (mCalendarPopupWindow.getContentView() == null))
            return;
        // The tag set by onShowStartCalendar or onShowEndCalendar routes the date. 1 means start,
        // and anything else means end.
        Integer type = (Integer)mCalendarPopupWindow.getContentView().getTag();
        if(type == 1)
            mController.selectStartDate(date);
        else
            mController.selectEndDate(date);
    }

    /** start time 时间改变 */
    @Override
    public void onStartTimeChanged(Date time) {
        // All four time callbacks use the same minute-level format, so seconds never show.
        mStartTimeText.setText(TimeUtils.Date2String(time, "yyyy-MM-dd HH:mm"));
    }

    /** end time 时间改变 */
    @Override
    public void onEndTimeChanged(Date time) {
        mEndTimeText.setText(TimeUtils.Date2String(time, "yyyy-MM-dd HH:mm"));
    }

    /**  start date 时间改变 */
    @Override
    public void onStartDateChanged(Date time) {
        mStartTimeText.setText(TimeUtils.Date2String(time, "yyyy-MM-dd HH:mm"));
    }

    /** end date 时间改变  */
    @Override
    public void onEndDateChanged(Date time) {
        mEndTimeText.setText(TimeUtils.Date2String(time, "yyyy-MM-dd HH:mm"));
    }

    /** 时间不合法。时间不合法的时候 */
    @Override
    public void onInvalid(int msg) {
        // msg is a string resource id that validEndTime picks.
        showToast(msg);
    }

    /** 关闭 时间选择日历弹出框 */
    @Override
    public void onDismissCalendar() {
        if(mCalendarPopupWindow == null || !mCalendarPopupWindow.isShowing())
            return;
        // The controller shows the time picker first and then calls this, so the calendar stays on
        // screen for 300 ms while the picker opens, then closes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCalendarPopupWindow.dismiss();
            }
        }, 300);
    }

    /** 关闭 时间选择弹出框 */
    @Override
    public void onDismissTimePicker() {
        if(mTimePickerPopupWindow == null || !mTimePickerPopupWindow.isShowing())
            return;
        // The time picker closes at once, unlike the calendar's delayed dismissal.
        mTimePickerPopupWindow.dismiss();
    }

    /** 显示 开始时间 的时间选择日历弹出框 */
    @Override
    public void onShowStartCalendar(Date time) {
        mCalendarPopupWindow.showAtLocation(UIUtility.getRootView(getActivity()), Gravity.CENTER, 0, 0);
        // Tag 1 marks the start side for onCalendarConform.
        mCalendarPopupWindow.getContentView().setTag(1);
        mCalendarPopupWindow.setSelectedDate(time);

        // Record days are fetched only once a channel is chosen. The month sent is "yyyy-MM" of
        // the shown date, and the result arrives in videoGetFinish(HashMap).
        if(mSelectedChannel!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            QueryCloudRecordDateTask mQueryCloudRecordDateTask = new QueryCloudRecordDateTask(this,
                    mSelectedChannel.getDeviceSN(),
                    mSelectedChannel.getNum(),
                    SharedPreferAppUtility.getUserID());
            mQueryCloudRecordDateTask.execute(sdf.format(time));
        }
    }

    /** 显示结束时间的时间选择日历弹出框 */
    @Override
    public void onShowEndCalendar(Date time) {
        mCalendarPopupWindow.showAtLocation(UIUtility.getRootView(getActivity()), Gravity.CENTER, 0, 0);
        // Tag 2 routes the confirmed date to selectEndDate.
        mCalendarPopupWindow.getContentView().setTag(2);
        mCalendarPopupWindow.setSelectedDate(time);
        if(mSelectedChannel!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            QueryCloudRecordDateTask mQueryCloudRecordDateTask = new QueryCloudRecordDateTask(this,
                    mSelectedChannel.getDeviceSN(),
                    mSelectedChannel.getNum(),
                    SharedPreferAppUtility.getUserID());
            mQueryCloudRecordDateTask.execute(sdf.format(time));
        }
    }


    /** 显示开始时间的时间选择弹出框 */
    @Override
    public void onShowStartTimepicker(Date time){
        mTimePickerPopupWindow.showAtLocation(UIUtility.getRootView(getActivity()),Gravity.CENTER,0,0);
        // Tag 1 makes onTimePickerConform call selectStartTime.
        mTimePickerPopupWindow.getContentView().setTag(1);
        mTimePickerPopupWindow.setSelectedDate(time);
    }

    /** 显示结束时间的时间选择弹出框 */
    @Override
    public void onShowEndTimepicker(Date time){
        mTimePickerPopupWindow.showAtLocation(UIUtility.getRootView(getActivity()),Gravity.CENTER,0,0);
        // Tag 2 makes onTimePickerConform call selectEndTime, which validates the value.
        mTimePickerPopupWindow.getContentView().setTag(2);
        mTimePickerPopupWindow.setSelectedDate(time);
    }

    /** 在一定时间范围内，打开一个通道 */
    @Override
    public void openChannel(Channel channel, Date startTime, Date endTime) {
        if(channel == null){
            showToast(R.string.common_msg_channel_not_exist);
        }

        Bundle bundle = new Bundle();
        // PlaybackFragment receives the storage label and, for cloud playback, the cached record
        // list under "cloudRecordList", if one was fetched.
        bundle.putString("savePosition",mSavePosition);
        if(mSavePosition.equals(getResources().getString(R.string.playback_position_cloud))){
            if(null != mCloudVideoList) {
                bundle.putSerializable("cloudRecordList", mCloudVideoList);
            }else {
                System.out.println("cloudRecordList is null!");
            }
        }

        //进行跳转到查询的界面：回放列表功能
        bundle.putSerializable("channel", channel);
        bundle.putSerializable("startTime", startTime);
        bundle.putSerializable("endTime", endTime);

        PlaybackFragment mTarget = new PlaybackFragment();
        mTarget.setArguments(bundle);

        FragmentTransaction trans =  getActivity().getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
                R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
        // The new fragment is added over this hidden one with a back-stack entry, so popping
        // returns here and onHiddenChanged restores the menu. commitAllowingStateLoss lets the
        // commit run even after the activity saved its state.
        trans.addToBackStack(null);
        trans.hide(this);
        trans.add(R.id.main_content, mTarget).commitAllowingStateLoss();/** 隐藏的是自己本身的Fragment,防止找不到View */

        // The host's bottom menu is hidden while PlaybackFragment is shown.
        setMainMenuVisbility(View.GONE);
    }

    @Override
    public void openCloudVideo(ArrayList<CloudVideo> cloudRecordList) {
        // Unlike openChannel, no start or end time is packed here. The record list comes from the
        // field that videoGetFinish has just set, and the channel is the selected one.
        Bundle bundle = new Bundle();
        bundle.putString("savePosition",mSavePosition);
        if(mSavePosition.equals(getResources().getString(R.string.playback_position_cloud))){
            if(null != mCloudVideoList) {
                bundle.putSerializable("cloudRecordList", mCloudVideoList);
            }else {
                System.out.println("cloudRecordList is null!");
            }
        }

        PlaybackFragment mTarget = new PlaybackFragment();
        Channel channel = mSelectedChannel;
        bundle.putSerializable("channel", channel);
        mTarget.setArguments(bundle);

        FragmentTransaction trans =  getActivity().getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
                R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
        trans.addToBackStack(null);
        trans.hide(this);
        trans.add(R.id.main_content, mTarget).commitAllowingStateLoss();/** 隐藏的是自己本身的Fragment,防止找不到View */

        setMainMenuVisbility(View.GONE);
    }

    private void setMainMenuVisbility(int visbility){
        Bundle b = new Bundle();
        b.putInt("visibility", visbility);
        postToActivity(201, b, getId());
    }

    @Override
    public boolean onBackPressed() {
        return true; /** 到这个界面之后，在界面不进行返回，到另一个界面进行返回处理的时候，必须返回true.告诉上一层，本层已经处理 */
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playback_tab_layout, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back-key listener is registered here and cleared in onDestroy, and onHiddenChanged
        // toggles it.
        setOnBackKeyLister(this);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViewElement needs the controller from onCreate and the injected views, so it runs
        // after super.onViewCreated.
        initViewElement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        setOnBackKeyLister(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing this fragment again restores the bottom menu, retakes back-key handling and
        // locks portrait; hiding it releases the back key.
        setMainMenuVisbility(hidden ? View.GONE : View.VISIBLE);
        if(!hidden){
            setOnBackKeyLister(this);/** 要将当前界面的返回监听重新设置到自己 */
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setOnBackKeyLister(null);
        }
    }

    @Override
    public void videoGetFinish(ArrayList<CloudVideo> listCloudVideo, int requestID) {
        // The list is kept so openCloudVideo can pass it on.
        mCloudVideoList = listCloudVideo;
        hindProgressDialog();
        if(mCloudVideoList.size() != 0){//如果收到云端录像录像则设置
            ((MainActivity)getActivity()).shareCloudVideos(mCloudVideoList);
            mController.openCloudChannelByItem(mCloudVideoList);
        }else {
            // An empty list with requestID 20000 gives the no-record message. Any other id gives
            // the fetch-failed message.
            if(requestID == 20000){
                showToast(getString(R.string.playback_no_record));
            }else {
                showToast(getString(R.string.playback_get_failed));
            }
        }
    }

    @Override
    public void videoGetFinish(HashMap<String, int[]> dateMap) {
        // The whole map is replaced, so only the months in the latest result stay cached.
        this.dateMap = dateMap;
        mCalendarPopupWindow.updateDateData(this.dateMap);
    }

    @Override
    public void changed(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and gets one added. Single-digit months are zero-padded to
        // match the "yyyy-MM" keys, so index 8 gives "-09" while index 11 gives "-12".
        int month = cal.get(Calendar.MONTH) + 1;
        String yearMenth = year + "-" + month;
        if(month < 10){
            yearMenth = year + "-0" + month;
        }
        // Cached data is drawn at once. A query runs only for a month not yet in dateMap, and only
        // while a channel is selected.
        mCalendarPopupWindow.updateDateData(dateMap);
        if (!dateMap.containsKey(yearMenth) && mSelectedChannel != null) {
            QueryCloudRecordDateTask mQueryCloudRecordDateTask = new QueryCloudRecordDateTask(this,
                    mSelectedChannel.getDeviceSN(),
                    mSelectedChannel.getNum(),
                    SharedPreferAppUtility.getUserID());
            mQueryCloudRecordDateTask.execute(yearMenth);
        }
    }

}
