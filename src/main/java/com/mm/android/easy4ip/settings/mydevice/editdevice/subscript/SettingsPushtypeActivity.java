/*
 * Single-choice screen for one of three push types (playback, preview, picture) that returns the
 * choice to the caller. onCreate reads the current type from the "pushtype" int extra, and
 * initView shows it. Taps go through handleSelect(View), which maps the row to a type code;
 * handleSelect(int) then moves the selection and the tick icon. The title's right button returns
 * the chosen code under "pushtype" with RESULT_OK, while the left button returns RESULT_CANCELED
 * with no data.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice.subscript;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseActivity;

public class SettingsPushtypeActivity  extends BaseActivity {
    public final static int PUSH_TYPE_PLAYBACK=1;//回放
    public final static int PUSH_TYPE_PREVIEW=2;//预览
    public final static int PUSH_TYPE_PIRTURE=3;//图片
    private View chooseView=null;
    /**
     * -1 means no type is chosen; it is also the default when the extra is missing.
     */
    private int choosedType=-1;
    
    private void goBack(int result) {
		setResult(result);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
    
    private void goBackMut(int result) {
    	Intent intent=new Intent();
    	Bundle bundle = new Bundle();
    	bundle.putInt("pushtype", choosedType);
    	intent.putExtras(bundle);
    	setResult(result,intent);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
      
    
    /**
     * Deselects the previous row, records the code, then selects the new row and clears the other
     * two icons, so at most one row shows a tick. Called with -1 from initView, it records -1 and
     * changes no icon.
     */
    private void handleSelect(int id) {
    	if (chooseView!=null) {
			chooseView.setSelected(false);
		}
		choosedType=id;
		switch (id) {
		case PUSH_TYPE_PLAYBACK:
			chooseView=findViewById(R.id.settings_playback);
			chooseView.setSelected(true);
			findViewById(R.id.settings_playbackicon).setBackgroundResource(R.drawable.me_body_list_choose_n);
			findViewById(R.id.settings_previewicon).setBackgroundResource(0);
			findViewById(R.id.settings_pirtureicon).setBackgroundResource(0);
			break;
		case PUSH_TYPE_PREVIEW:
			chooseView=findViewById(R.id.settings_preview);
			chooseView.setSelected(true);
			findViewById(R.id.settings_previewicon).setBackgroundResource(R.drawable.me_body_list_choose_n);
			findViewById(R.id.settings_playbackicon).setBackgroundResource(0);
			findViewById(R.id.settings_pirtureicon).setBackgroundResource(0);
			break;
		case PUSH_TYPE_PIRTURE:
			chooseView=findViewById(R.id.settings_pirture);
			chooseView.setSelected(true);
			findViewById(R.id.settings_pirtureicon).setBackgroundResource(R.drawable.me_body_list_choose_n);
			findViewById(R.id.settings_previewicon).setBackgroundResource(0);
			findViewById(R.id.settings_playbackicon).setBackgroundResource(0);
			break;

		default:
			break;
		}
	}

    private void initTitle() {
		View view=findViewById(R.id.title_layout);
		((TextView)view.findViewById(R.id.title_center)).setText(getResources().getString(R.string.event_push_type));
		Button button = (Button) view.findViewById(R.id.title_left);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(RESULT_CANCELED);
			}
		});
		button = (Button) view.findViewById(R.id.title_right);
		// Only this button returns the chosen type; the left button discards it.
		button.setBackgroundResource(R.drawable.common_title_save);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackMut(RESULT_OK);
			}
		});

	}

    private void initView() {
    	handleSelect(choosedType);
	}
   
   
    /**
     * Tapping the row already chosen does nothing; other taps are mapped from view id to type
     * code.
     */
    public void handleSelect(View view) {
    	if (view.isSelected())
    		return;
    	switch (view.getId()) {
		case R.id.settings_playback:
			handleSelect(PUSH_TYPE_PLAYBACK);
			break;
		case R.id.settings_preview:
			handleSelect(PUSH_TYPE_PREVIEW);
			break;
		case R.id.settings_pirture:
			handleSelect(PUSH_TYPE_PIRTURE);
			break;

		default:
			break;
		}
	}
   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_push_type);
        Intent intent=getIntent();
        // An absent extra yields -1, so initView leaves every row unticked.
        choosedType=intent.getIntExtra("pushtype", -1);
        initView();
        initTitle();
    }
}
