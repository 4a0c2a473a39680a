package drive.pi.model;

import com.google.api.client.util.DateTime;

import java.util.ArrayList;

/**
 * Event object contains all the event details like title,description,
 * start and end date and time, list of participants and list of reminders and
 * notifications.
 */
public class EventData {
    /**
     * Holds the details used to build a calendar event.
     */
    public String mEventTitle;
    public String mEventDescription;
    public String mEventLocation;
    public ArrayList<String> mEventAttendeeList = new ArrayList<String>();
    public DateTime mEventStartDate;
    public DateTime mEventEndDate;
    public String mTimeZone;
    public ArrayList<ReminderType> mReminderTypeList = new ArrayList<ReminderType>();

    /**
     * Inner class inside event model. This will contains all the reminder and notification settings.
     */
    public class ReminderType{
        public String mType;
        public int mMinutes;
    }
}
