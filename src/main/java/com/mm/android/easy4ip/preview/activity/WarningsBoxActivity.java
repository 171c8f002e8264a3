/*
 * Shows a box's arming state in a coloured banner above a list of parts. onCreate attaches this
 * activity as observer of a new BoxPartsModal, sets up the title, paints the banner from
 * currentState and binds an adapter to an empty parts list. Tapping the banner opens a
 * ChooseBoxFragment dialog. changeState stores a new state and repaints the banner. The title's
 * right button opens PartsCaptureActivity.
 */
package com.mm.android.easy4ip.preview.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.event.BoxPartsEntity;
import com.mm.android.easy4ip.event.PreviewTabEntity;
import com.mm.android.easy4ip.preview.adapter.WarningsBoxAdapter;
import com.mm.android.easy4ip.preview.fragment.ChooseBoxFragment;
import com.mm.android.easy4ip.preview.modal.BoxPartsModal;
import com.mm.android.easy4ip.preview.previewinterface.Observer;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.db.Group;

import java.util.ArrayList;
import java.util.List;

public class WarningsBoxActivity extends BaseFragmentActivity implements TitleClickListener, Observer<List<BoxPartsEntity>> {

    @InjectView(R.id.commonTitle)
    private CommonTitle commonTitle;

    @InjectView(R.id.parts)
    private ListView parts;

    @InjectView(R.id.state_layout)
    private View stateLayout;

    @InjectView(R.id.state_icon)
    private ImageView stateIcon;

    @InjectView(R.id.state_text)
    private TextView stateText;

    /**
     * The banner starts in the at-home state, so onCreate first draws it blue with the at-home
     * text.
     */
    private BoxState currentState = BoxState.STATE_ATHOME;

    private WarningsBoxAdapter warningsBoxAdapter;
    /**
     * Backing list handed to WarningsBoxAdapter in initList; it starts empty.
     */
    private List<BoxPartsEntity> partsData;

    private BoxPartsModal modal;

    private void init() {
        modal = new BoxPartsModal();
        // Registers this activity with the modal as its Observer of part lists.
        modal.attach(this);
    }


    private void initList() {
        partsData = new ArrayList<>();
        warningsBoxAdapter = new WarningsBoxAdapter(R.layout.preview_warningbox_item, partsData, this);
        parts.setAdapter(warningsBoxAdapter);
    }

    private void initState() {
        // Each state sets its own banner colour and text; all four use the same launcher icon. For
        // example, STATE_OFFLINE gives red with preview_offline. A null currentState makes this
        // enum switch throw NullPointerException, so changeState must not be given null.
        switch (currentState) {
            case STATE_OFFLINE:
                stateLayout.setBackgroundColor(Color.RED);
                stateIcon.setImageResource(R.drawable.ic_launcher);
                stateText.setText(R.string.preview_offline);
                break;
            case STATE_ATHOME:
                stateLayout.setBackgroundColor(Color.BLUE);
                stateIcon.setImageResource(R.drawable.ic_launcher);
                stateText.setText(R.string.preview_athome);
                break;
            case STATE_OUTDOOR:
                stateLayout.setBackgroundColor(Color.GREEN);
                stateIcon.setImageResource(R.drawable.ic_launcher);
                stateText.setText(R.string.preview_outdoor);
                break;
            case STATE_NODEFENSE:
                stateLayout.setBackgroundColor(Color.YELLOW);
                stateIcon.setImageResource(R.drawable.ic_launcher);
                stateText.setText(R.string.preview_nodefense);
                break;
        }
    }

    private void initTitle() {
        commonTitle.setTitleText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd1");
        // Both title buttons are routed to onClick below.
        commonTitle.setLeftListener(this);
        commonTitle.setRightListener(this);
    }


    @InjectClickListener(R.id.state_layout)
    public void chooseState(View v) {
        ChooseBoxFragment chooseBoxFragment = new ChooseBoxFragment();
        // The dialog is shown through the support fragment manager under the tag "choose".
        chooseBoxFragment.show(getSupportFragmentManager(),"choose");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.preview_warningbox);
        // The layout is set first, and the init steps below use injected views, so they all run
        // after super.onCreate.
        super.onCreate(savedInstanceState);
        // init comes first so the modal and its observer link exist before the screen is filled
        // in.
        init();
        initTitle();
        initState();
        initList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // The left title button only writes a log line.
                Log.i("info", "title_left");
                break;
            case R.id.title_right:
                // The right title button opens the scanner screen on top of this one.
                startActivity(new Intent(this, PartsCaptureActivity.class));
                break;
        }
    }

    public void changeState(BoxState currentState) {
        // The banner is repainted at once through initState, so the view always matches the stored
        // state.
        this.currentState = currentState;
        initState();
    }

    @Override
    public void changeViewByChoiceMode(boolean mode) {

    }

    @Override
    public void deviceDataFromDB(List<BoxPartsEntity> mDevices) {

    }

    @Override
    public void deviceDataFromNet(List<BoxPartsEntity> mDevices) {

    }

    @Override
    public void groupDataFromDB(List<Group> mMySelfGroup) {

    }

    @Override
    public void groupDataFromNet(List<PreviewTabEntity> mGroups) {

    }

    @Override
    public void selectedCountChange(int selectedCount) {

    }

    @Override
    public void fail(String e) {

    }


    /**
     * The four banner states, each drawn by its own case in initState.
     */
    public enum BoxState {
        STATE_OFFLINE,
        STATE_ATHOME,
        STATE_OUTDOOR,
        STATE_NODEFENSE
    }
}
