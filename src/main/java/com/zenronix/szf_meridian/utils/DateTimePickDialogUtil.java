/*
 * Chooses a starting date for the picker: first the date already in the input box, then
 * initDateTime, and otherwise today. It then shows a DatePickerDialog and writes the chosen date
 * back to the box in yyyy-MM-dd form.
 */
package com.zenronix.szf_meridian.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框，选中的日期以 yyyy-MM-dd 写入输入框
 */
public class DateTimePickDialogUtil {

    private Activity activity;
    private String initDateTime;
    /**
     * Locale.US keeps the digits ASCII. One formatter is used for both parsing and formatting.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * @param initDateTime 初始日期 yyyy-MM-dd，"" 时为今天
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * 从输入框中的日期（或初始日期、今天）开始选择
     */
    public DatePickerDialog dateTimePicKDialog(final EditText inputDate) {
        Calendar calendar = Calendar.getInstance();
        String current = inputDate.getText().toString();
        // If both the box text and initDateTime fail to parse, the calendar keeps the current
        // date.
        if (!parse(current, calendar)) {
            parse(initDateTime, calendar);
        }
        DatePickerDialog dialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar selected = Calendar.getInstance();
                        // The picker's month is 0-based, like Calendar's, so it is passed through
                        // unchanged.
                        selected.set(year, month, dayOfMonth);
                        inputDate.setText(format.format(selected.getTime()));
                    }
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The dialog is already showing when it is returned.
        dialog.show();
        return dialog;
    }

    private boolean parse(String date, Calendar calendar) {
        // Empty or null input returns false and leaves the calendar untouched.
        if (date == null || date.length() == 0) {
            return false;
        }
        try {
            // SimpleDateFormat is lenient by default, so "2020-13-01" is accepted and rolls over
            // to January 2021.
            calendar.setTime(format.parse(date));
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
