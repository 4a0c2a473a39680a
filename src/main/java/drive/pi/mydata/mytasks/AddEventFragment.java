/*
 * Lets the user create or edit a calendar event and writes it to the device calendar through the
 * content resolver. newInstance puts the edit flag and the event in static fields. onCreateView
 * registers this fragment and its two picker listeners with HomeActivity and wires the save and
 * delete buttons. onResume makes the four date and time views open the activity's dialogs, setting
 * static flags so the shared listeners know which view to fill. The views start at the current
 * time and thirty minutes later, or at the event's times when one is given. Save checks the title
 * and start-before-end order, then saveEvent inserts or updates by id; delete removes that row,
 * and each closes the screen through onBackPressed when it returns true.
 */
package drive.pi.mydata.mytasks;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;

import dileo.pi.law.R;

import drive.pi.HomeActivity;
import drive.pi.custom.DEditText;
import drive.pi.infrastructure.ICalendarDataHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.CalendarOperation;
import drive.pi.model.EventData;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AddEventFragment extends BaseFragment implements
		ICalendarDataHandler {
	/**
	 * The view this instance inflated; the picker listeners look up fields through it.
	 */
	View mRootView;
	/**
	 * Key that onCreate reads the edit flag from when an arguments bundle is present.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Minute of the current start time, set at view creation and replaced by each time pick.
	 */
	private int mMinute;
	private String mParam2;
	/**
	 * year, month and day hold the last date set; month is zero-based as Calendar gives it, so the
	 * views show month + 1.
	 */
	private int year;
	private int month;
	private int day;
	TextView mStartDateTV, mStartTimeTV, mEndDateTV, mEndTimeTV;
	DateTime mStartDateTime, mEndDateTime;
	/**
	 * Starts as the 12-hour Calendar.HOUR value, but onTimeSet replaces it with the 24-hour
	 * hourOfDay.
	 */
	private int hour;
	/**
	 * 24-hour hour captured at view creation; onResume uses it for the first start time.
	 */
	private int hourDay;
	EditText mTitleET;
	/**
	 * mIsEdit and mEvent are static, so every instance shares them and each newInstance call
	 * replaces the values.
	 */
	private static boolean mIsEdit;
	private static Event mEvent;
	DEditText mDescriptionET;
	/**
	 * Set when times are picked or defaulted; the save button reads the text views through AppUtil
	 * rather than these fields.
	 */
	private long startDateTimeLong;
	private long endDateTimeLong;
	/**
	 * When not null, onCalendarProcessSuccess inserts it after an edit-mode delete finishes.
	 */
	EventData eventData;
	/**
	 * Written by the four click handlers in onResume and read by onDateSet and onTimeSet; being
	 * static, all instances share them.
	 */
	static boolean mStartDateSet;
	static boolean mEndDateSet;
	static boolean mStartTimeSet;
	static boolean mEndTimeSet;
	/**
	 * Holds the last instance newInstance built.
	 */
	static AddEventFragment fragment;

	/**
	 * No arguments bundle is attached here, so onCreate keeps the static edit flag this method
	 * writes.
	 */
	public static AddEventFragment newInstance(boolean isEdit, Event event){
		fragment = new AddEventFragment();
		
		mIsEdit = isEdit;
		mEvent = event;
		return fragment;
	}
	public AddEventFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A bundle's ARG_PARAM1 value overrides the static edit flag; without a bundle the value
		// from newInstance stays.
		if (getArguments() != null) {
			mIsEdit = getArguments().getBoolean(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_add_event,
				container, false);
		mRootView = rootView;
		HomeActivity activity = (HomeActivity) getActivity();
		HomeActivity.mContext = getActivity();
		// Retained across configuration changes, so field values such as picked times survive
		// while the view is rebuilt.
		setRetainInstance(true);
		((HomeActivity) getActivity()).mCalendarDataHandler = this;
		mStartDateTV = (TextView) rootView.findViewById(R.id.eventStartDateTV);
		mStartTimeTV = (TextView) rootView.findViewById(R.id.eventStartTimeTV);
		mEndDateTV = (TextView) rootView.findViewById(R.id.eventEndDateTV);
		mEndTimeTV = (TextView) rootView.findViewById(R.id.eventEndTimeTV);
		mTitleET = (EditText) rootView.findViewById(R.id.titleET);
		mDescriptionET = (DEditText) rootView
				.findViewById(R.id.descET);
		mTitleET.getBackground().setColorFilter(
				getResources().getColor(android.R.color.white),
				PorterDuff.Mode.SRC_ATOP);
		mDescriptionET.getBackground().setColorFilter(
				getResources().getColor(android.R.color.white),
				PorterDuff.Mode.SRC_ATOP);

		Calendar cal = Calendar.getInstance();
		// Captures the current date and time in both this fragment and the activity; hour gets the
		// 12-hour HOUR while hourDay gets HOUR_OF_DAY, e.g. 3 and 15 at 3 PM.
		day = ((HomeActivity) getActivity()).mDay = cal.get(Calendar.DAY_OF_MONTH);
		month = ((HomeActivity) getActivity()).mMonth = cal.get(Calendar.MONTH);
		year = ((HomeActivity) getActivity()).mYear = cal.get(Calendar.YEAR);
		hour = ((HomeActivity) getActivity()).mHour = cal.get(Calendar.HOUR);

		startDateTimeLong = cal.getTimeInMillis();
		hourDay = cal.get(Calendar.HOUR_OF_DAY);
		// After the minute, the activity receives this fragment's time and date listeners, so
		// dialogs it shows call onTimeSet and onDateSet here.
		mMinute = ((HomeActivity) getActivity()).mMinute = cal.get(Calendar.MINUTE);
		((HomeActivity) getActivity()).timePickerListener = timePickerListener;
		((HomeActivity) getActivity()).datePickerListener = pickerListener;
		// Delete applies only to an existing event, so the button is shown only in edit mode;
		// INVISIBLE keeps its layout space.
		if (mIsEdit) {
			((Button) rootView.findViewById(R.id.deleteBtn))
					.setVisibility(View.VISIBLE);
		} else {
			((Button) rootView.findViewById(R.id.deleteBtn))
					.setVisibility(View.INVISIBLE);
		}
		((Button) rootView.findViewById(R.id.saveBtn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						AppUtil.hideKeyboard(mTitleET, getActivity());
						// An empty title stops the save and shows a message instead.
						if (mTitleET.getText().toString().length() > 0) {
							// AppUtil.getDate turns each date and time text pair into a comparable
							// value; a result above zero means the start is later, e.g. start
							// 10:00 AM and end 9:30 AM on the same day. Equal times pass.
							int dateCompare = AppUtil.getDate(
									mStartDateTV.getText().toString(),
									mStartTimeTV.getText().toString())
									.compareTo(
											AppUtil.getDate(mEndDateTV
													.getText().toString(),
													mEndTimeTV.getText()
															.toString()));
							if (dateCompare > 0) {
								showMessage("Start Date Time should be less than or equal to End Date Time.");
							} else {
								// The event is written through the content resolver, and the screen
								// closes only when saveEvent reports that the calendar took it.
								if (saveEvent(
										mTitleET.getText().toString(),
										mDescriptionET.getText().toString(),
										AppUtil.getDateTime(
												mStartDateTV.getText()
														.toString(),
												mStartTimeTV.getText()
														.toString())
												.getValue(),
										AppUtil.getDateTime(
												mEndDateTV.getText().toString(),
												mEndTimeTV.getText().toString())
												.getValue()

								))
								((HomeActivity) getActivity()).onBackPressed();
							}
						} else {
							showMessage("Title cannot be Blank.");
						}
					}
				});
		((Button) rootView.findViewById(R.id.deleteBtn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						AppUtil.hideKeyboard(mTitleET, getActivity());
						// deleteEvent also returns true when there is no event, so the screen
						// closes in that case too.
						if (deleteEvent())
							((HomeActivity) getActivity()).onBackPressed();
					}
				});
		return rootView;
	}

	/**
	 * Deletes the event row whose _ID equals the event's id string; with no event it writes
	 * nothing and returns true.
	 */
	private boolean deleteEvent() {
		if (mEvent != null) {
			String[] selArgs = new String[] { mEvent.getId() };
			try {
				getActivity()
						.getContentResolver()
						.delete(Events.CONTENT_URI, Events._ID + " =? ",
								selArgs);
			} catch (SecurityException e) {
				// A missing calendar permission is reported and the user stays on the screen.
				e.printStackTrace();
				showMessage("Calendar access was refused, so the event was not deleted.");
				return false;
			}
		}
		return true;
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay,
				int minute) {
			// hour becomes the 24-hour value here, matching the HOUR_OF_DAY use below.
			hour = hourOfDay;
			mMinute = minute; // getting the new time

			// The raw text is the fallback if parsing fails; the H:mm parse and K:mm a format turn
			// 24-hour input into 12-hour text, so 13 and 5 give "1:05 PM" and 0 and 0 give "0:00
			// AM", because K counts 0 to 11.
			String timeStamp = hourOfDay + ":" + mMinute;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
				Date dateObj = sdf.parse(hourOfDay + ":" + mMinute);
				System.out.println(dateObj);
				timeStamp = new SimpleDateFormat("K:mm a").format(dateObj);
			} catch (final ParseException e) {
				e.printStackTrace();
			}

			// Start-time pick: the tag keeps the raw 24-hour "hourOfDay:minute" form, e.g. "13:5",
			// which the start-time click handler splits to preset the picker; the end is then
			// moved to start plus 30 minutes.
			if (mStartTimeSet) {
				((TextView) mRootView.findViewById(R.id.eventStartTimeTV))
						.setText(timeStamp);
				((TextView) mRootView.findViewById(R.id.eventStartTimeTV))
						.setTag(hourOfDay + ":" + minute);
				// The date is read from the end-date text in M/d/yyyy form, which a start-date
				// pick also overwrites; the month is turned zero-based. With fewer than three
				// parts, today's date stays in the Calendar.
				Calendar cal = Calendar.getInstance();
				String[] temp =  ((TextView) mRootView.findViewById(R.id.eventEndDateTV))
				.getText().toString()
						.split("/");
				if (temp.length > 2) {
					cal.set(Calendar.MONTH, Integer.parseInt(temp[0]) - 1);
					cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(temp[1]));
					cal.set(Calendar.YEAR, Integer.parseInt(temp[2]));
				}
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, mMinute);
				startDateTimeLong = cal.getTimeInMillis();
				Log.d("AppLog", "Start Time: " + hour + " : " + mMinute);
				// Adding 30 minutes may roll into the next day: 23:45 becomes 0:15, and the
				// end-date text written below moves forward a day.
				cal.add(Calendar.MINUTE, 30);
				int endDay = cal.get(Calendar.DAY_OF_MONTH);
				int endMonth = cal.get(Calendar.MONTH);
				int endYear = cal.get(Calendar.YEAR);
				int endHour = cal.get(Calendar.HOUR_OF_DAY);
				int endMinute = cal.get(Calendar.MINUTE);
				endDateTimeLong = cal.getTimeInMillis();
				
				timeStamp = endHour + ":" + endMinute;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
					Date dateObj = sdf.parse(endHour + ":" + endMinute);
					System.out.println(dateObj);
					timeStamp = new SimpleDateFormat("K:mm a").format(dateObj);
				} catch (final ParseException e) {
					e.printStackTrace();
				}
				
				
				((TextView) mRootView.findViewById(R.id.eventEndTimeTV))
				.setText(timeStamp);
				((TextView) mRootView.findViewById(R.id.eventEndTimeTV))
				.setTag(endHour + ":" + endMinute);

				((TextView) mRootView.findViewById(R.id.eventEndDateTV))
						.setText((endMonth + 1) + "/" + endDay + "/" + endYear);
				Log.d("AppLog", "End Time: " + endHour + " : " + endMinute);
				
			}

			// End-time pick: only the end time text and tag change; the end date text stays as it
			// is.
			if (mEndTimeSet) {
				timeStamp = hour + ":" + mMinute;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
					Date dateObj = sdf.parse(hour + ":" + mMinute);
					endDateTimeLong = dateObj.getTime();
					System.out.println(dateObj);
					timeStamp = new SimpleDateFormat("K:mm a").format(dateObj);
				} catch (final ParseException e) {
					e.printStackTrace();
				}
				((TextView) mRootView.findViewById(R.id.eventEndTimeTV))
						.setText(timeStamp);
				((TextView) mRootView.findViewById(R.id.eventEndTimeTV))
						.setTag(hourOfDay + ":" + minute);
			}
		}
	};
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view,
				int selectedYear, int selectedMonth, int selectedDay) {

			// selectedMonth is zero-based, hence month + 1 in the text, e.g. 0 shows as 1.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Show selected date
			StringBuilder stringBuilder = new StringBuilder().append(month + 1)
					.append("/").append(day).append("/").append(year);
			// A start-date pick also copies the date into the end-date view, keeping both equal
			// until the end date is picked on its own; the times are untouched.
			if (mStartDateSet) {
				((TextView) mRootView.findViewById(R.id.eventStartDateTV))
						.setText(stringBuilder.toString());
				((TextView) mRootView.findViewById(R.id.eventEndDateTV))
						.setText(stringBuilder.toString());
			}
			if (mEndDateSet) {
				((TextView) mRootView.findViewById(R.id.eventEndDateTV))
						.setText(stringBuilder.toString());
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 6 is EditorInfo.IME_ACTION_DONE; returning false leaves the default action handling in
		// place.
		mDescriptionET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == 6) {
					AppUtil.hideKeyboard(mDescriptionET, getActivity());
				}
				return false;
			}
		});
		((TextView) mRootView.findViewById(R.id.eventStartDateTV))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Presets the activity's date picker from the current M/d/yyyy text only
						// when the picker exists and the text is not blank; month - 1 turns it
						// back to zero-based.
						if (((HomeActivity) getActivity()).mDatePicker != null
								&& mStartDateTV.getText().toString().trim()
										.length() > 0) {
							String[] dateArr = mStartDateTV.getText()
									.toString().split("\\/");
							if (dateArr.length > 2) {
								int year = Integer.parseInt(dateArr[2]);
								int month = Integer.parseInt(dateArr[0]);
								int day = Integer.parseInt(dateArr[1]);
								((HomeActivity) getActivity()).mDatePicker
										.updateDate(year, month - 1, day);
							}
						}
						// DATE_PICKER_ID opens the activity's date dialog. Exactly one of the four
						// flags is left true, so onDateSet or onTimeSet knows which field to fill.
						getActivity().showDialog(Constants.DATE_PICKER_ID);

						mStartDateSet = true;
						mEndDateSet = false;
						mStartTimeSet = false;
						mEndTimeSet = false;
					}
				});
		((TextView) mRootView.findViewById(R.id.eventStartTimeTV))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Presets the time picker from the tag, which holds 24-hour "H:m", not
						// from the 12-hour display text.
						if (((HomeActivity) getActivity()).mTimePicker != null
								&& mStartTimeTV.getText().toString().trim()
										.length() > 0) {
							String[] dateArr = mStartTimeTV.getTag().toString()
									.split(":");
							if (dateArr.length > 0) {
								int hour = Integer.parseInt(dateArr[0]);
								int minute = Integer.parseInt(dateArr[1]);

								((HomeActivity) getActivity()).mTimePicker
										.updateTime(hour, minute);
							}
						}
						((HomeActivity) getActivity()).showDialog(Constants.TIME_PICKER_ID);
						mStartDateSet = false;
						mEndDateSet = false;
						mStartTimeSet = true;
						mEndTimeSet = false;
					}
				});
		((TextView) mRootView.findViewById(R.id.eventEndDateTV))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Same preset as the start date, reading the end-date text instead.
						if (((HomeActivity) getActivity()).mDatePicker != null
								&& mEndDateTV.getText().toString().trim()
										.length() > 0) {
							String[] dateArr = mEndDateTV.getText().toString()
									.split("\\/");
							if (dateArr.length > 0) {
								int year = Integer.parseInt(dateArr[2]);
								int month = Integer.parseInt(dateArr[0]);
								int day = Integer.parseInt(dateArr[1]);
								((HomeActivity) getActivity()).mDatePicker
										.updateDate(year, month - 1, day);
							}
						}
						((HomeActivity) getActivity()).showDialog(Constants.DATE_PICKER_ID);

						mStartDateSet = false;
						mEndDateSet = true;
						mStartTimeSet = false;
						mEndTimeSet = false;
					}
				});
		((TextView) mRootView.findViewById(R.id.eventEndTimeTV))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Same preset as the start time, reading the end-time tag.
						if (((HomeActivity) getActivity()).mTimePicker != null
								&& mEndTimeTV.getText().toString().trim()
										.length() > 0) {
							String[] dateArr = mEndTimeTV.getTag().toString()
									.split(":");
							if (dateArr.length > 0) {
								int hour = Integer.parseInt(dateArr[0]);
								int minute = Integer.parseInt(dateArr[1]);

								((HomeActivity) getActivity()).mTimePicker
										.updateTime(hour, minute);
							}
						}
						((HomeActivity) getActivity()).showDialog(Constants.TIME_PICKER_ID);
						mStartDateSet = false;
						mEndDateSet = false;
						mStartTimeSet = false;
						mEndTimeSet = true;
					}
				});
		// Fills the four date and time fields, and the edit-mode values below, once; a later
		// resume keeps what the user picked.
		if (mStartDateTV.getText().length() > 0)
			return;
		// This Calendar is taken at resume, so the default end is thirty minutes after resume,
		// while the start uses the hour and minute captured in onCreateView.
		Calendar cal = Calendar.getInstance();
		if (hourDay < 12) {
		}
		// hourDay is 24-hour, which the H:mm parse expects; e.g. 9 and 7 show as "9:07 AM".
		String timeStamp = hourDay + ":" + mMinute;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
			Date dateObj = sdf.parse(hourDay + ":" + mMinute);
			System.out.println(dateObj);
			timeStamp = new SimpleDateFormat("K:mm a").format(dateObj);
		} catch (final ParseException e) {
			e.printStackTrace();
		}

		((TextView) mRootView.findViewById(R.id.eventStartDateTV))
				.setText((month + 1) + "/" + day + "/" + year);
		((TextView) mRootView.findViewById(R.id.eventStartTimeTV))
				.setText(timeStamp);
		((TextView) mRootView.findViewById(R.id.eventStartTimeTV))
				.setTag(hourDay + ":" + mMinute);
		// Adding 30 minutes can cross midnight, so the end date shown can differ from the start
		// date.
		cal.add(Calendar.MINUTE, 30);
		endDateTimeLong = cal.getTimeInMillis();
		int endDay = cal.get(Calendar.DAY_OF_MONTH);
		int endMonth = cal.get(Calendar.MONTH);
		int endYear = cal.get(Calendar.YEAR);
		int endHour = cal.get(Calendar.HOUR);
		int endHourDay = cal.get(Calendar.HOUR_OF_DAY);
		int endMinute = cal.get(Calendar.MINUTE);
		// endHour is replaced with the 24-hour value because the tag and the H:mm parse expect 0
		// to 23.
		endHour = endHourDay;
		timeStamp = endHour + ":" + endMinute;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
			Date dateObj = sdf.parse(endHour + ":" + endMinute);
			System.out.println(dateObj);
			timeStamp = new SimpleDateFormat("K:mm a").format(dateObj);
		} catch (final ParseException e) {
			e.printStackTrace();
		}

		((TextView) mRootView.findViewById(R.id.eventEndDateTV))
				.setText((endMonth + 1) + "/" + endDay + "/" + endYear);
		((TextView) mRootView.findViewById(R.id.eventEndTimeTV))
				.setText(timeStamp);
		((TextView) mRootView.findViewById(R.id.eventEndTimeTV))
		.setTag(endHour + ":" + endMinute );
		
		// Edit mode overwrites the defaults with the event's title, description and times, each
		// only when present.
		if (mEvent != null) {
			if (mEvent.getSummary() != null) {
				mTitleET.setText(mEvent.getSummary());
			}
			if (mEvent.getDescription() != null) {
				mDescriptionET.setText(mEvent.getDescription());
			}
			// The start texts come from the event's etag read as epoch milliseconds, while the
			// start tag comes from the start DateTime; a non-numeric etag makes Long.parseLong
			// throw NumberFormatException.
			if (mEvent.getStart() != null && mEvent.getStart().getDateTime() != null) {
				((TextView) mRootView.findViewById(R.id.eventStartDateTV))
				.setText(AppUtil.getDateOnlyText(new Date(Long.parseLong(mEvent.getEtag()))));
				((TextView) mRootView.findViewById(R.id.eventStartTimeTV))
				.setText(AppUtil.getTimeText(new Date(Long.parseLong(mEvent.getEtag()))));
				((TextView) mRootView.findViewById(R.id.eventStartTimeTV))
				.setTag(AppUtil.getHourText(new Date(mEvent.getStart().getDateTime().getValue())) + ":" + AppUtil.getMinuteText(new Date(mEvent.getStart().getDateTime().getValue())));
			}
			// The end texts and tag all come from the end DateTime value.
			if (mEvent.getEnd() != null  && mEvent.getEnd().getDateTime() != null) {
				((TextView) mRootView.findViewById(R.id.eventEndDateTV))
				.setText(AppUtil.getDateOnlyText(new Date(mEvent.getEnd().getDateTime().getValue())));
				((TextView) mRootView.findViewById(R.id.eventEndTimeTV))
				.setText(AppUtil.getTimeText(new Date(mEvent.getEnd().getDateTime().getValue())));
				((TextView) mRootView.findViewById(R.id.eventEndTimeTV))
				.setTag(AppUtil.getHourText(new Date(mEvent.getEnd().getDateTime().getValue())) + ":" + AppUtil.getMinuteText(new Date(mEvent.getEnd().getDateTime().getValue())));
			}
			
		}
	}

	@Override
	public void reloadData() {
		super.reloadData();
		HomeActivity activity = (HomeActivity) getActivity();
		// Refreshes the activity's static context after the base reload.
		HomeActivity.mContext = getActivity();
	}

	/**
	 * startDate and endDate are epoch milliseconds, as DTSTART and DTEND require. A new event is
	 * inserted with the device's default time zone and a reminder. An existing event is updated by
	 * id. Returns false, after telling the user, when the calendar refuses the write.
	 */
	public boolean saveEvent(String title, String descrptn, long startDate,
			long endDate) {
		// A new event gets the same five values as an update plus time zone and calendar id 1,
		// then a reminder row linked to the new event id.
		if (!mIsEdit) {
			try {

				ContentValues values = new ContentValues();
				values.put(Events.TITLE, title);
				values.put(Events.EVENT_LOCATION, Constants.CALENDARKEY);
				values.put(Events.DESCRIPTION, descrptn);
				values.put(Events.DTSTART, startDate);
				values.put(Events.DTEND, endDate);
				values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
				values.put(Events.CALENDAR_ID, 1);
				Uri uri = getActivity().getContentResolver().insert(
						Events.CONTENT_URI, values);
				// insert returns the new row's URI, whose last path segment is its numeric id,
				// which the reminder row needs.
				long eventID = Long.parseLong(uri.getLastPathSegment());

				// Alert one hour before the event starts
				ContentValues reminders = new ContentValues();
				reminders.put(Reminders.EVENT_ID, eventID);
				reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
				reminders.put(Reminders.MINUTES, 60);

				getActivity().getContentResolver().insert(
						Reminders.CONTENT_URI, reminders);
			} catch (SecurityException e) {
				e.printStackTrace();
				showMessage("Calendar access was refused, so the event was not saved.");
				return false;
			}
		} else {
			// Update writes only title, location, description, start and end to the row matching
			// the event id; time zone, calendar and reminders are left as they are.
			try {
				ContentValues values = new ContentValues();
				values.put(Events.TITLE, title);
				values.put(Events.EVENT_LOCATION, Constants.CALENDARKEY);
				values.put(Events.DESCRIPTION, descrptn);
				values.put(Events.DTSTART, startDate);
				values.put(Events.DTEND, endDate);
				String[] selArgs = new String[] { mEvent.getId() };
				getActivity().getContentResolver().update(Events.CONTENT_URI,
						values, Events._ID + " =? ", selArgs);
			} catch (SecurityException e) {
				e.printStackTrace();
				showMessage("Calendar access was refused, so the event was not saved.");
				return false;
			}
		}
		return true;
	}

	@Override
	public void onCalendarProcessSuccess(List<Event> eventsList,
			CalendarOperation operation) {
		// Results are handled only while this fragment is shown.
		if (isMenuVisible() || isVisible()) {
			if (mIsEdit) {
				// In edit mode a finished delete is followed by inserting eventData when set, so a
				// replacement runs as delete then insert, and the screen closes once that insert
				// reports back; without eventData it closes right away.
				if (operation == CalendarOperation.DELETE_EVENT) {
					if (eventData != null) {
						((HomeActivity) getActivity())
								.performCalendarOperation(eventData,
										CalendarOperation.INSERT_EVENT, null);
					} else {
						((HomeActivity) getActivity()).onBackPressed();
					}
				} else if (operation == CalendarOperation.INSERT_EVENT
						|| operation == CalendarOperation.UPDATE_EVENT) {
					((HomeActivity) getActivity()).onBackPressed();
				}
			} else {
				// For a new event any of the three operations closes the screen.
				if (operation == CalendarOperation.INSERT_EVENT
						|| operation == CalendarOperation.UPDATE_EVENT
						|| operation == CalendarOperation.DELETE_EVENT) {
					((HomeActivity) getActivity()).onBackPressed();
				}
			}

		}
	}

	/**
	 * Left empty; this screen leaves through onBackPressed instead.
	 */
	@Override
	public void moveToNextActivity() {
	}
}
