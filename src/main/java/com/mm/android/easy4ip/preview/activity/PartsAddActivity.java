/*
 * Shows a form for adding a part. onCreate sets the layout, then init titles the screen and fills
 * a five-column TableView with names from a string array. A "serial" extra from the launching
 * intent, when present, is shown in the serial field. Tapping a table cell copies its title into
 * the name field.
 */
package com.mm.android.easy4ip.preview.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.widget.TableView;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;

import java.util.Arrays;

public class PartsAddActivity extends BaseActivity implements TitleClickListener, TableView.OnItemClickListener {


    @InjectView(R.id.title)
    private CommonTitle title;

    @InjectView(R.id.serial)
    private TextView serial;

    @InjectView(R.id.parts_name)
    private EditText name;

    @InjectView(R.id.tableview)
    private TableView tableview;


    private void init() {
        title.setTitleText(getResources().getString(R.string.preview_parts_add));
        tableview.setColumnCount(5);
        tableview.setTitles(Arrays.asList(getResources().getStringArray(R.array.parts_common_names)));
        tableview.setmListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and init() below uses the injected fields, so
        // init() must run only after both.
        setContentView(R.layout.parts_add);
        super.onCreate(savedInstanceState);
        init();
        // Without a "serial" extra the serial view keeps whatever text the layout gave it.
        String name = this.getIntent().getStringExtra("serial");
        if (name != null) {
            serial.setText(name);
        }

    }

    @Override
    public void itemClick(String title) {
        name.setText(title);
        // Placing the selection at the text length puts the cursor after the chosen name, so
        // further typing appends to it.
        name.setSelection(name.getText().length());
    }


}
