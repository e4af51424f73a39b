/*
 * Replacement for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): a date
 * picker over the platform's DatePickerDialog, limited to the given range, opening on the given
 * date, handing the chosen date to the select listener. Only the members the app calls.
 */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final DatePickerDialog dialog;

    private TimePickerView(Builder b) {
        Calendar date = b.date != null ? b.date : Calendar.getInstance();
        dialog = new DatePickerDialog(b.context, null, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        if (b.start != null) {
            dialog.getDatePicker().setMinDate(b.start.getTimeInMillis());
        }
        if (b.end != null) {
            dialog.getDatePicker().setMaxDate(b.end.getTimeInMillis());
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, b.cancelText, (d, which) -> { });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, b.submitText, (d, which) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.set(dialog.getDatePicker().getYear(), dialog.getDatePicker().getMonth(),
                    dialog.getDatePicker().getDayOfMonth());
            b.listener.onTimeSelect(chosen.getTime(), dialog.getDatePicker());
        });
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String cancelText = "Cancel";
        private String submitText = "OK";
        private Calendar start;
        private Calendar end;
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second show: a date picker shows the first three. */
        public Builder setType(boolean[] type) {
            // The flags are ignored here, so hour, minute and second can never be picked; the
            // library shows one wheel for each true flag.
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder isDialog(boolean dialog) {
            // Ignored here, since this picker always opens as a dialog; in the library, false
            // shows it as a panel at the bottom of the activity instead.
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
