/*
 * Shows the two record sources as a single-choice list, checks the one the caller passed in, and
 * returns the tapped text as the result. The title's back finishes without setting a result, so
 * the caller gets the default cancelled result.
 */
package com.mm.android.easy4ip.plaback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;

/**
 * Lets the user choose where the records are played from: the device or the cloud. The current
 * choice comes in as "savePosition" and is checked; the tapped one goes back under the same key.
 */
public class PlaybackSavepositionActivity extends BaseActivity implements TitleClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.title)
    private CommonTitle mTitle;
    @InjectView(R.id.saveposition_list)
    private ListView mListView;

    private String[] mPositions;

    private void initViewElement() {
        mTitle.setTitleText(getString(R.string.playback_saveposition));
        // Only the back button is used; INVISIBLE hides the right button but keeps its space in
        // the title.
        mTitle.setRightVisibility(View.INVISIBLE);
        mTitle.setLeftListener(this);

        // The texts are the values the playback tab compares with.
        mPositions = new String[] {getString(R.string.playback_device_record), getString(R.string.playback_position_cloud)};
        mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.playback_saveposition_item, mPositions));
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // If the extra is missing or matches neither text, no row is checked, since equals with
        // null is false.
        String current = getIntent().getStringExtra("savePosition");
        for (int i = 0; i < mPositions.length; i++) {
            if (mPositions[i].equals(current)) {
                mListView.setItemChecked(i, true);
            }
        }
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The result carries the text itself, not the index, e.g. tapping row 1 returns the cloud
        // string.
        intent.putExtra("savePosition", mPositions[position]);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.playback_saveposition_layout);
        // initViewElement uses the injected title and list, so it runs only after the layout is
        // set and super.onCreate has returned.
        super.onCreate(savedInstanceState);
        initViewElement();
    }
}
