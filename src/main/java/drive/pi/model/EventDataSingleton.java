/*
 * Holds one Calendar Event shared app-wide; the instance is created when the class loads, so
 * getInstance never returns null.
 */
package drive.pi.model;

import com.google.api.services.calendar.model.Event;

/**
 * Singleton class for holding event object
 */
public class EventDataSingleton {
    public Event mEvent;
    private static EventDataSingleton mEventDataSingleton;

    static {
        mEventDataSingleton = new EventDataSingleton();
    }

    public static EventDataSingleton getInstance(){
        return mEventDataSingleton;
    }
}
