package cn.com.garrivik.aiananas.parent.calendar;

import android.content.Context;
import android.widget.CalendarView;

/**
 * The month calendar shown by CalendarViewManager: the platform's CalendarView.
 */
public class AbCalendarView extends CalendarView {
    public AbCalendarView(Context context) {
        super(context);
    }
}
