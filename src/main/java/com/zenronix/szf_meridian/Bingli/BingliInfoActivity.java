/*
 * Collects a name, phone and time range for a record search, then opens BingliListActivity with
 * them. Touching either time field opens a date-time dialog from one DateTimePickDialogUtil, and
 * the dialog is handed the field to fill. start() checks that the range is in order, then passes
 * the four texts as the extras "name", "phone", "start" and "end".
 */
package com.zenronix.szf_meridian.Bingli;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.zenronix.szf_meridian.utils.DateTimePickDialogUtil;
import com.lidroid.xutils.util.LogUtils;

public class BingliInfoActivity extends BaseActivity{
    EditText nameEdit;
    EditText phoneEdit;
    EditText startTimeEdit;
    EditText endTimeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bingli_info);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        startTimeEdit = (EditText) findViewById(R.id.start_time);
        endTimeEdit = (EditText) findViewById(R.id.end_time);
        // Created once and captured by both touch listeners below, so the start and end fields
        // share the same dialog helper.
        final DateTimePickDialogUtil dateTimePicker = new DateTimePickDialogUtil(BingliInfoActivity.this,"");
        // The picker opens on ACTION_DOWN only; every later event of the touch is consumed by
        // returning true.
        startTimeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if(action != MotionEvent.ACTION_DOWN)
                {
                    return true;
                }
                LogUtils.e("---------------touch------------------");
                dateTimePicker.dateTimePicKDialog(startTimeEdit);
                // Returning false leaves the down event to the EditText's own handling once the
                // dialog has been requested.
                return false;
            }
        });
        // Same handling as the start field, except that the dialog fills endTimeEdit.
        endTimeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if(action != MotionEvent.ACTION_DOWN)
                {
                    return true;
                }
                LogUtils.e("---------------touch------------------");
                dateTimePicker.dateTimePicKDialog(endTimeEdit);
                return false;
            }
        });
    }
    /**
     * Order is checked only when both times are filled; if either is empty the check is skipped
     * and the blank value is still sent. Dashes are stripped and the rest is read as a number, so
     * "40-12" gives 4012 and "39-50" gives 3950; with those as start and end, 4012 > 3950 shows
     * the error toast and nothing is opened.
     */
    public void start(View v){
        if(startTimeEdit.getText().toString().length()>0&&endTimeEdit.getText().toString().length()>0){
            Long start = Long.valueOf(startTimeEdit.getText().toString().replaceAll("-",""));
            Long end = Long.valueOf(endTimeEdit.getText().toString().replaceAll("-",""));
            if (start>end){
                showToast("时间设置错误");
                return;
            }
        }
        Intent intent = new Intent(BingliInfoActivity.this,BingliListActivity.class);
        intent.putExtra("name",nameEdit.getText().toString());
        intent.putExtra("phone",phoneEdit.getText().toString());
        intent.putExtra("start",startTimeEdit.getText().toString());
        intent.putExtra("end",endTimeEdit.getText().toString());
        startActivity(intent);
    }
}
