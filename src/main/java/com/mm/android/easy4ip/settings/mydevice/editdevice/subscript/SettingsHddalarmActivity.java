/*
 * Lets the user tick any combination of three storage alarm types and hands the result back to the
 * caller. onCreate seeds choosedTypes from the "chooselist" Integer list in the launching intent,
 * and initView marks those rows. Each tap goes through handleSelect(View), which toggles the row's
 * selected state and adds or removes the matching type code in choosedTypes. Leaving by the
 * title's left button or by Back returns the current list under "chooselist" with RESULT_OK, so
 * every exit reports success.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice.subscript;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingsHddalarmActivity extends BaseActivity {
    /**
     * Codes 1 to 3 are the values stored in choosedTypes and exchanged under "chooselist";
     * initView switches on these same literal numbers.
     */
    public final static Integer PUSH_TYPE_STORAGE_NOT_EXIST=1;//存储空间不存在
    public final static Integer PUSH_TYPE_STORAGE_LOW_SPACE=2;//存储空间不足
    public final static Integer PUSH_TYPE_STORAGE_FAILURE=3;//存储空间故障
    private View chooseView=null;
    /**
     * Type codes currently ticked, in the order they were added; this is the list returned to the
     * caller.
     */
    private ArrayList<Integer> choosedTypes=new ArrayList<Integer>();
    
    
    /**
     * Undoes handleSelect for one row: it clears the selected state, removes the tick icon
     * (resource 0 clears the background) and drops the code from choosedTypes. IDs other than the
     * three rows do nothing.
     */
    private void cancleSelect(int id) {
    	switch (id) {
		case R.id.settings_storagenotexist:
			chooseView=findViewById(R.id.settings_storagenotexist);
			chooseView.setSelected(false);
			findViewById(R.id.settings_storagenotexisticon).setBackgroundResource(0);
			// Because the constant is declared Integer, this calls remove(Object) and deletes the
			// first element equal to 1, not the element at index 1.
			choosedTypes.remove(PUSH_TYPE_STORAGE_NOT_EXIST);
			break;
		case R.id.settings_storagelowspace:
			chooseView=findViewById(R.id.settings_storagelowspace);
			chooseView.setSelected(false);
			findViewById(R.id.settings_storagelowspaceicon).setBackgroundResource(0);
			choosedTypes.remove(PUSH_TYPE_STORAGE_LOW_SPACE);
			break;
		case R.id.settings_storagefailure:
			chooseView=findViewById(R.id.settings_storagefailure);
			chooseView.setSelected(false);
			findViewById(R.id.settings_storagefailureicon).setBackgroundResource(0);
			choosedTypes.remove(PUSH_TYPE_STORAGE_FAILURE);
			break;
		}
	}
    
    private void goBack(int result) {
    	setResult(result);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
    
    /**
     * Packs choosedTypes into the result intent under the same "chooselist" key that onCreate
     * reads, so the caller can pass the result straight back in next time.
     */
    private void goBackMut(int result) {
    	Intent intent=new Intent();
    	Bundle bundle = new Bundle();
    	bundle.putIntegerArrayList("chooselist", choosedTypes);
    	intent.putExtras(bundle);
    	setResult(result,intent);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
      
    
    /**
     * Adds the code with no duplicate check; a row's code is added again only if
     * handleSelect(View) sees that row as unselected.
     */
    private void handleSelect(int id) {
		switch (id) {
		case R.id.settings_storagenotexist:
			chooseView=findViewById(R.id.settings_storagenotexist);
			chooseView.setSelected(true);
			findViewById(R.id.settings_storagenotexisticon).setBackgroundResource(R.drawable.me_body_list_choose_n);
			choosedTypes.add(PUSH_TYPE_STORAGE_NOT_EXIST);
			break;
		case R.id.settings_storagelowspace:
			chooseView=findViewById(R.id.settings_storagelowspace);
			chooseView.setSelected(true);
			findViewById(R.id.settings_storagelowspaceicon).setBackgroundResource(R.drawable.me_body_list_choose_n);
			choosedTypes.add(PUSH_TYPE_STORAGE_LOW_SPACE);
			break;
		case R.id.settings_storagefailure:
			chooseView=findViewById(R.id.settings_storagefailure);
			chooseView.setSelected(true);
			findViewById(R.id.settings_storagefailureicon).setBackgroundResource(R.drawable.me_body_list_choose_n);
			choosedTypes.add(PUSH_TYPE_STORAGE_FAILURE);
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
				goBackMut(RESULT_OK);
			}
		});
		button = (Button) view.findViewById(R.id.title_right);
		button.setVisibility(View.GONE);
	}
    
  
    
    /**
     * Replays the incoming list onto the UI without changing it. For example, [3, 1] selects the
     * failure row and then the not-exist row and shows both tick icons; values other than 1, 2 or
     * 3 are ignored.
     */
    private void initView() {
    	Iterator<Integer> itr=choosedTypes.iterator();
    	while (itr.hasNext()) {
			int id=itr.next();
			switch (id) {
			case 1:
				chooseView=findViewById(R.id.settings_storagenotexist);
				chooseView.setSelected(true);
				findViewById(R.id.settings_storagenotexisticon).setBackgroundResource(R.drawable.me_body_list_choose_n);
				break;
			case 2:
				chooseView=findViewById(R.id.settings_storagelowspace);
				chooseView.setSelected(true);
				findViewById(R.id.settings_storagelowspaceicon).setBackgroundResource(R.drawable.me_body_list_choose_n);
				break;
			case 3:
				chooseView=findViewById(R.id.settings_storagefailure);
				chooseView.setSelected(true);
				findViewById(R.id.settings_storagefailureicon).setBackgroundResource(R.drawable.me_body_list_choose_n);
				break;

			default:
				break;
			}
			
		}
	}
    
    /**
     * Toggle entry point, with the public (View) form that Android's android:onClick layout
     * attribute expects. The row's isSelected flag, set by initView or by earlier taps, decides
     * whether this tap ticks or unticks it.
     */
    public void handleSelect(View view) {
    	if (view.isSelected())
    		cancleSelect(view.getId());
		else
			handleSelect(view.getId());
	}
   

    @Override
    public void onBackPressed() {
    	// Back behaves like the title's left button and returns the current selection as a
    	// success.
    	goBackMut(RESULT_OK);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_hdd_alarm);
        Intent intent=getIntent();
        // A missing extra leaves choosedTypes empty, so no row starts ticked.
        ArrayList<Integer> alistIntegers=intent.getIntegerArrayListExtra("chooselist");
        if (alistIntegers!=null) {
			choosedTypes.addAll(alistIntegers);
		}
        // initView needs choosedTypes filled first, so the extra is copied in before it runs.
        initView();
        initTitle();
    }
    
   
}
