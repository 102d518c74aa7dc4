/*
 * Registers AbCalendarView with React Native as the native component named "CalendarView",
 * building a new view for each component instance that JS mounts.
 */
package cn.com.garrivik.aiananas.parent.AbSdk;

import android.view.View;

import cn.com.garrivik.aiananas.parent.calendar.AbCalendarView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class CalendarViewManager extends SimpleViewManager<View> {
    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new AbCalendarView(reactContext);
    }

    @Override
    public String getName() {
        return "CalendarView";
    }
}
