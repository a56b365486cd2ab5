/*
 * Lets the user pick a date and then a time, and reports them as one formatted string.
 * showDateChooseDialog works out the starting value, shows the optional title as a toast, and
 * opens the date dialog; the time dialog opens only from the date dialog's positive button. Only
 * positive buttons are handled, so DateChooseInterface.getDateTime runs only after both steps are
 * confirmed.
 */
package com.allefen.huoyun.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期时间：先选日期，再选时刻，结果格式 yyyy-MM-dd HH:mm:ss。
 * 两步用的是 DialogUtil 的日期、时间选择框，起始值是传入的时间，为空时是现在。
 */
public class DateChooseWheelViewDialog {

    private final Context mContext;
    private final String mInitTime;
    private final DateChooseInterface mDateChooseInterface;
    private String mTitle;

    public DateChooseWheelViewDialog(Context context, String initTime, DateChooseInterface dateChooseInterface) {
        mContext = context;
        mInitTime = initTime;
        mDateChooseInterface = dateChooseInterface;
    }

    /**
     * 标题：系统选择框没有标题栏，打开时以提示显示
     */
    public void setDateDialogTitle(String title) {
        mTitle = title;
    }

    public void showDateChooseDialog() {
        // The same pattern parses mInitTime and formats the result, so the initial time has to use
        // that pattern to be read.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        final Calendar init = Calendar.getInstance();
        // If parsing fails, the exception is printed and init keeps the current moment.
        if (!StringUtils.isEmpty(mInitTime)) {
            try {
                init.setTime(format.parse(mInitTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Any non-null title is shown, even an empty one.
        if (mTitle != null) {
            ToastUtils.show(mContext, mTitle);
        }
        DialogUtil.showDateDialog(mContext, init, new DialogUtil.OnDialogEvent<Calendar>() {
            @Override
            public void onPositiveButtonClick(final Calendar date) {
                // The time dialog starts from init as well, not from the picked date, so it shows
                // the initial hour and minute.
                DialogUtil.showTimeDialog(mContext, init, new DialogUtil.OnDialogEvent<Calendar>() {
                    @Override
                    public void onPositiveButtonClick(Calendar time) {
                        // The picked date takes its hour and minute from the second dialog and its
                        // seconds are zeroed; picking 14:30 gives a result ending in 14:30:00.
                        date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                        date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                        date.set(Calendar.SECOND, 0);
                        // The second argument is always false from this class.
                        mDateChooseInterface.getDateTime(format.format(date.getTime()), false);
                    }
                });
            }
        });
    }

    public interface DateChooseInterface {
        void getDateTime(String time, boolean longTimeChecked);
    }
}
