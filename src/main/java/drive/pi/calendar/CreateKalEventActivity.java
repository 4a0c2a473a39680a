/*
 * Form screen for creating a calendar event or editing the one held in EventDataSingleton.
 * onCreate binds the text fields and, when the "Update" extra is true, fills them from that event.
 * Each date or time button opens one shared picker dialog and sets four flags that tell the picker
 * listeners which field gets the chosen value. Dates are typed or picked as month/day/year and
 * times as hour:minute, and getDateTime parses them in the device's default time zone. Submit
 * either builds an EventData for INSERT_EVENT or edits mEvent in place for UPDATE_EVENT, then
 * hands it to performCalendarOperation.
 */
package drive.pi.calendar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;

import dileo.pi.law.R;

import drive.pi.model.CalendarOperation;
import drive.pi.model.EventData;
import drive.pi.model.EventDataSingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CreateKalEventActivity extends CalendarBaseActivity {

    /**
     * Date fields hold text such as "3/7/yyyy" with a 1-based month, and time fields hold 24-hour
     * text such as "9:5", with no zero padding on either.
     */
    EditText mSummaryET;
    EditText mLocationET;
    EditText mDescriptionET;
    EditText mStartDateET;
    EditText mEndDateET;
    EditText mAttendeesET;
    EditText mStartTimeET;
    EditText mEndTimeET;

    /**
     * Stays false when the intent has no extras, so the screen opens in create mode.
     */
    boolean  mIsUpdateEvent;

    /**
     * Each date or time button sets exactly one of these four to true; the picker dialogs are
     * shared between start and end fields, so the listeners read these flags to choose which field
     * to fill.
     */
    boolean mStartDateSet = false;
    boolean mEndDateSet = false;
    boolean mStartTimeSet = false;
    boolean mEndTimeSet = false;

    Event mEvent;
    DateTime mStartDateTime;
    DateTime mEndDateTime;


    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_PICKER_ID = 1111;
    static final int TIME_PICKER_ID = 2222;


    /**
     * Assigned only in onCreateDialog, so both stay null until their picker is first shown; the
     * button handlers check for null before moving the picker to the field's value.
     */
    private TimePickerDialog mTimePicker;
    private DatePickerDialog mDatePicker;

    /**
     * hour and mMinute start at 0, so the first time picker opens at 0:00; day, month and year are
     * set to today in onCreate, with month 0-based as Calendar returns it.
     */
    private int hour;
    private int mMinute;
    private int day;
    private int month;
    private int year;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_kal_event);


        mSummaryET = ((EditText) findViewById(R.id.summaryEditText));
        mLocationET = ((EditText) findViewById(R.id.locationEditText));
        mDescriptionET = ((EditText) findViewById(R.id.descriptionEditText));
        mStartDateET = ((EditText) findViewById(R.id.startDateEditText));
        mEndDateET = ((EditText) findViewById(R.id.endDateEditText));
        mStartTimeET = ((EditText) findViewById(R.id.startTimeEditText));
        mEndTimeET = ((EditText) findViewById(R.id.endTimeEditText));
        mAttendeesET = ((EditText) findViewById(R.id.attendeesEditText));
        getSupportActionBar().setTitle("Create Calendar Event");

        Bundle bundle = getIntent().getExtras();
        if (bundle!= null){
            mIsUpdateEvent = bundle.getBoolean("Update");
        }
        // Read in both modes; create mode passes it along with INSERT_EVENT, and update mode edits
        // it in place.
        mEvent = EventDataSingleton.getInstance().mEvent;

        if (mIsUpdateEvent) {
            Event event = EventDataSingleton.getInstance().mEvent;

            if (event.getSummary() != null)
                mSummaryET.setText(event.getSummary());
            if (event.getLocation() != null)
                mLocationET.setText(event.getLocation());
            if (event.getDescription() != null)
                mDescriptionET.setText(event.getDescription());

            if (event.getStart() != null){
                // The millisecond value is shown using the device's default time zone. All-day
                // events have only a date, midnight UTC, which is shifted to midnight here.
                DateTime startDate = event.getStart().getDateTime();
                if (startDate == null) startDate = event.getStart().getDate();
                long milisec = startDate.getValue();
                // Date-only values are midnight UTC. In a zone at UTC-5 the offset is -18000000
                // ms, so subtracting it adds five hours and the local Date shows midnight of the
                // same day instead of 19:00 the day before.
                if (startDate.isDateOnly()) milisec -= TimeZone.getDefault().getOffset(milisec);

                Date date = new Date(milisec);
                // The deprecated Date getters use the default zone; getMonth is 0-based and
                // getYear counts from 1900, hence the +1 and +1900, and minutes are not padded, so
                // 9:05 shows as "9:5".
                mStartTimeET.setText(date.getHours() + ":" + date.getMinutes());
                mStartDateET.setText(date.getMonth() + 1 + "/" + date.getDate() + "/" + (date.getYear() + 1900));

            }
            if (event.getEnd() != null)
            {
                DateTime endDate = event.getEnd().getDateTime();
                if (endDate == null) endDate = event.getEnd().getDate();
                long milisec = endDate.getValue();
                if (endDate.isDateOnly()) milisec -= TimeZone.getDefault().getOffset(milisec);

                Date date = new Date(milisec);
                mEndTimeET.setText(date.getHours() + ":" + date.getMinutes());
                mEndDateET.setText(date.getMonth() + 1 + "/" + date.getDate() + "/" + (date.getYear() + 1900));

            }

            // Emails are joined with ", "; submit splits on "," and trims, so the list comes back
            // as the same addresses.
            if (event.getAttendees() != null && event.getAttendees().size() >0 )
            {
                List<EventAttendee> attendees = event.getAttendees();
                StringBuilder sb = new StringBuilder();
                for (int i=0;i<attendees.size();i++){
                    if (i > 0) sb.append(", ");
                    sb.append(attendees.get(i).getEmail());
                }

                mAttendeesET.setText(sb);
            }
        }

        // Only the date defaults come from today; the time defaults stay at zero.
        final Calendar cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        ((Button)findViewById(R.id.startDateBtn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the field reads digits/digits/digits, the existing picker is moved to that
                // date, with month-1 turning the shown 1-based month back into the picker's
                // 0-based month, so a field month of 3 becomes 2.
                if (mStartDateET.getText().toString().trim().length() > 0){
                    String[] dateArr = mStartDateET.getText().toString().split("\\/");
                    if (mStartDateET.getText().toString().matches("\\d+/\\d+/\\d+") && mDatePicker != null) {
                        int year = Integer.parseInt(dateArr[2]);
                        int month = Integer.parseInt(dateArr[0]);
                        int day = Integer.parseInt(dateArr[1]);


                        mDatePicker.updateDate(year,month-1,day);
                    }
                }
                // The flags can be set after showDialog because the listener runs only when the
                // user confirms a value.
                showDialog(DATE_PICKER_ID);
                mStartDateSet = true;
                mEndDateSet = false;
                mStartTimeSet = false;
                mEndTimeSet = false;
            }
        });

        ((Button)findViewById(R.id.startTimeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartTimeET.getText().toString().trim().length() > 0){
                    String[] dateArr = mStartTimeET.getText().toString().split(":");
                    // Same prefill as the date button, for "H:M" text; a value that fails the
                    // pattern leaves the picker where it was.
                    if (mStartTimeET.getText().toString().matches("\\d+:\\d+") && mTimePicker != null) {
                        int hour = Integer.parseInt(dateArr[0]);
                        int minute = Integer.parseInt(dateArr[1]);

                        mTimePicker.updateTime(hour,minute);
                    }
                }
                showDialog(TIME_PICKER_ID);
                mStartDateSet = false;
                mEndDateSet = false;
                mStartTimeSet = true;
                mEndTimeSet = false;
            }
        });

        ((Button)findViewById(R.id.endDateBtn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the start date button but marks the end date as the target.
                if (mEndDateET.getText().toString().trim().length() > 0){
                    String[] dateArr = mEndDateET.getText().toString().split("\\/");
                    if (mEndDateET.getText().toString().matches("\\d+/\\d+/\\d+") && mDatePicker != null) {
                        int year = Integer.parseInt(dateArr[2]);
                        int month = Integer.parseInt(dateArr[0]);
                        int day = Integer.parseInt(dateArr[1]);


                        mDatePicker.updateDate(year,month-1,day);
                    }
                }
                showDialog(DATE_PICKER_ID);
                mStartDateSet = false;
                mEndDateSet = true;
                mStartTimeSet = false;
                mEndTimeSet = false;
            }
        });

        ((Button)findViewById(R.id.endTimeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start time button but marks the end time as the target.
                if (mEndTimeET.getText().toString().trim().length() > 0){
                    String[] dateArr = mEndTimeET.getText().toString().split(":");
                    if (mEndTimeET.getText().toString().matches("\\d+:\\d+") && mTimePicker != null) {
                        int hour = Integer.parseInt(dateArr[0]);
                        int minute = Integer.parseInt(dateArr[1]);

                        mTimePicker.updateTime(hour,minute);
                    }
                }
                showDialog(TIME_PICKER_ID);
                mStartDateSet = false;
                mEndDateSet = false;
                mStartTimeSet = false;
                mEndTimeSet = true;
            }
        });

        ((Button)findViewById(R.id.submitBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In update mode this stays null and is passed to performCalendarOperation as
                // null.
                EventData eventData = null;

                if (!mIsUpdateEvent) {

                    // Create mode needs a summary and all four date and time fields; if any is
                    // empty, eventData stays null and the click does nothing. Location,
                    // description and attendees are optional.
                    if (mSummaryET.getText().toString().length() > 0 &&
                            mStartDateET.getText().length() > 0 &&
                            mEndDateET.getText().length() > 0 &&
                            mStartTimeET.getText().length() > 0 &&
                            mEndTimeET.getText().length() > 0) {

                        eventData = new EventData();

                        eventData.mEventTitle = mSummaryET.getText().toString();
                        eventData.mEventDescription = mDescriptionET.getText().toString();
                        // getDateTime returns null for text that does not parse, so these can
                        // still be null here.
                        eventData.mEventStartDate = getDateTime(mStartDateET.getText().toString(), mStartTimeET.getText().toString());
                        eventData.mEventEndDate = getDateTime(mEndDateET.getText().toString(), mEndTimeET.getText().toString());
                    }

                    if (eventData != null) {
                        if (mLocationET.getText().toString().length() > 0)
                            eventData.mEventLocation = mLocationET.getText().toString();


                        if (mDescriptionET.getText().toString().length() > 0)
                            eventData.mEventDescription = mDescriptionET.getText().toString();


                        // Text "a@x, b@y" becomes two trimmed entries; split drops trailing empty
                        // pieces, so a final comma adds nothing.
                        if (mAttendeesET.getText().toString().length() > 0)
                            for (String email : mAttendeesET.getText().toString().split(","))
                                eventData.mEventAttendeeList.add(email.trim());


                        if (mIsUpdateEvent) {
                            performCalendarOperation(eventData, CalendarOperation.UPDATE_EVENT, null);
                        } else {
                            performCalendarOperation(eventData, CalendarOperation.INSERT_EVENT, mEvent);
                        }

                    }
                }else {

                    // Only non-empty fields overwrite the event, so clearing a field keeps its old
                    // value instead of removing it.
                    if (mSummaryET.getText().toString().length() > 0)
                        mEvent.setSummary(mSummaryET.getText().toString());

                    if (mLocationET.getText().toString().length() > 0)
                        mEvent.setLocation(mLocationET.getText().toString());

                    if (mDescriptionET.getText().toString().length() > 0)
                        mEvent.setDescription(mDescriptionET.getText().toString());

                    // Start and end are always written as timed values, even if the event was
                    // all-day before.
                    if (mStartDateET.getText().toString().length() > 0 && mStartTimeET.getText().toString().length() > 0)
                        mEvent.setStart(new EventDateTime().setDateTime(getDateTime(mStartDateET.getText().toString(), mStartTimeET.getText().toString())));

                    if (mEndDateET.getText().toString().length() > 0 && mEndTimeET.getText().toString().length() > 0)
                        mEvent.setEnd(new EventDateTime().setDateTime(getDateTime(mEndDateET.getText().toString(), mEndTimeET.getText().toString())));

                    // Any existing attendee list is replaced by the comma-separated emails of the
                    // field, one attendee each.
                    if (mAttendeesET.getText().toString().length() > 0) {
                        List<EventAttendee> mList = new ArrayList<EventAttendee>();
                        for (String email : mAttendeesET.getText().toString().split(",")) {
                            EventAttendee eventAttendee = new EventAttendee();
                            eventAttendee.setEmail(email.trim());
                            mList.add(eventAttendee);
                        }

                        mEvent.setAttendees(mList);
                    }


                    if (mIsUpdateEvent) {
                        performCalendarOperation(eventData, CalendarOperation.UPDATE_EVENT, mEvent);
                    } else {
                        performCalendarOperation(eventData, CalendarOperation.INSERT_EVENT, null);
                    }
                }
            }
        });
    }



    /**
     * Joins date and time with a space and parses them as "MM/dd/yyyy HH:mm" in the default zone;
     * returns null when parsing fails, after printing the stack trace.
     */
    public DateTime getDateTime(String date, String time){

        DateTime dateTime= null;
        try {
            // SimpleDateFormat accepts fewer digits than the pattern when parsing, so "9:5" reads
            // as 09:05, and since it is lenient by default an out-of-range value such as month 13
            // rolls into the next year.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            Date d = sdf.parse(date + " " + time);
            TimeZone timeZone = TimeZone.getDefault();

            // The zone is kept with the value, so its offset is carried along with the instant.
            dateTime = new DateTime(d,timeZone);
            Log.i("DateTime", "DateTime: " + dateTime + " : " + timeZone);
        }catch (ParseException e){
            e.printStackTrace();
        }

        return dateTime;
    }


    /**
     * Activity.showDialog calls this only the first time for each id and reuses the dialog
     * afterwards, so year, month, day, hour and mMinute are read only at creation, and later
     * openings rely on updateDate and updateTime in the button handlers.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch(id) {
            case DATE_PICKER_ID:
                 mDatePicker = new DatePickerDialog(this, pickerListener, year, month, day);
                dialog = mDatePicker;
                break;
            case TIME_PICKER_ID:
                  mTimePicker = new TimePickerDialog(CreateKalEventActivity.this, timePickerListener,
                        hour, mMinute, false);
                dialog = mTimePicker;
                break;
        }

        return dialog;
    }




    /**
     * Stores the chosen time and writes it, unpadded, into whichever time field the flags name;
     * 14:05 appears as "14:5".
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    hour   = hourOfDay;
                    mMinute = minute;

                    if (mStartTimeSet)  mStartTimeET.setText(hour+":"+mMinute);
                    if (mEndTimeSet)   mEndTimeET.setText(hour+":"+mMinute);
                }
            };

    /**
     * The picker gives a 0-based month, stored as is and written +1, so a picked month of 0 shows
     * as 1.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;

            if (mStartDateSet)  mStartDateET.setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year));
            if (mEndDateSet)    mEndDateET.setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year));
        }
    };

    /**
     * Both base-class hooks are empty here, so this screen adds no step after an operation
     * succeeds.
     */
    @Override
    public void onCalendarProcessSuccess(List<Event> eventsList, CalendarOperation operation) {

    }

    @Override
    public void moveToNextActivity() {

    }
}
