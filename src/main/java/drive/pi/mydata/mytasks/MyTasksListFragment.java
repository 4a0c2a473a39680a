/*
 * Lists the device calendar events that this app created, and opens an editor fragment to add a
 * new one or change a chosen one. getCalendarEvents queries the calendar provider and keeps the
 * rows whose location equals Constants.CALENDARKEY. It copies each kept row into a Google Calendar
 * Event and also stores the start time as a string in the etag. EventsAdapter draws rows from
 * mEventsList by position and parses that etag to get the date text. The fragment registers itself
 * as HomeActivity's calendar data handler, so reloadData and onCalendarProcessSuccess can refresh
 * or replace the list from outside.
 */
package drive.pi.mydata.mytasks;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import dileo.pi.law.R;

import drive.pi.HomeActivity;
import drive.pi.infrastructure.ICalendarDataHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.CalendarOperation;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyTasksListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyTasksListFragment extends BaseFragment implements ICalendarDataHandler {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ListView mEventsLV;
    EventsAdapter mEventsAdapter;
    TextView mEmptyListTV;

    //Calendar
    List<Event> mEventsList;

    public MyTasksListFragment() {
    }

    public static MyTasksListFragment newInstance(String param1, String param2) {
        MyTasksListFragment fragment = new MyTasksListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_tasks_list, container, false);
        ((HomeActivity)getActivity()).mCalendarDataHandler = this;
        HomeActivity.mContext =  getActivity();
        // mEventsList must exist before the adapter is set, since getCount reads it as soon as the
        // list view asks for rows.
        mEventsList = new ArrayList<>();
        mEventsLV=(ListView)rootView.findViewById(R.id.tasksLV);
        mEmptyListTV=(TextView)rootView.findViewById(R.id.emptyListTV);
        mEventsAdapter = new EventsAdapter();
        mEventsLV.setAdapter(mEventsAdapter);

        Button addEventBtn = (Button) rootView.findViewById(R.id.addEventBtn);
        addEventBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns only when the menu and the fragment are both not visible; otherwise the
                // add screen opens with edit mode false and no event.
                if (!isMenuVisible() && !isVisible())
                    return;
                ((HomeActivity)getActivity()).addFragment(getChildFragmentManager(),
                        AddEventFragment.newInstance(false,null),R.id.homeContainer,1);
            }
        });

        mEventsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mEventsList directly, which matches the row order because the
                // adapter draws from the same list; the chosen Event is passed with edit mode
                // true.
                if (!isMenuVisible() && !isVisible())
                    return;
                ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(),
                        AddEventFragment.newInstance(true,mEventsList.get(i)), R.id.homeContainer, 1);
            }
        });
        // ContentResolver.query is synchronous, so the list is filled on the main thread before
        // the view is returned.
        getCalendarEvents();
        return rootView;
    }

    public void getCalendarEvents()
    {
        // A SecurityException from the query, thrown when calendar read access has not been
        // granted, is caught below and ends the method without refreshing the adapter or the empty
        // text.
        try {
            // Cleared first, so repeated calls such as reloadData do not append duplicates.
            mEventsList.clear();
            String projection[] = {CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
                    CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTEND};
            // Only visible events come back, in ascending _id order. The projection order fixes
            // the indexes 0 to 5 used below, where 2 is DTSTART and 5 is DTEND, both in
            // milliseconds since the epoch.
            Cursor calCursor = getActivity().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    projection, CalendarContract.Events.VISIBLE + " = 1", null, CalendarContract.Events._ID + " ASC");
            if (calCursor.moveToFirst()) {

                do {
                    Event event = new Event();
                    long id = calCursor.getLong(0);
                    event.setId("" + id);
                    String displayName = calCursor.getString(1);
                    event.setSummary(displayName);
                    // the start time is kept in the etag field
                    String startDate = calCursor.getString(2);
                    // getString on the numeric DTSTART column yields its decimal text, for example
                    // "86400000", which getView later turns back into a number with
                    // Long.parseLong.
                    event.setEtag(startDate);
                    event.setStart(new EventDateTime().setDateTime(new DateTime(calCursor.getLong(2))));
                    event.setEnd(new EventDateTime().setDateTime(new DateTime(calCursor.getLong(5))));
                    String eventLocation = calCursor.getString(3);
                    String description= calCursor.getString(4);
                    event.setDescription(description);
                    // only events created by this app carry the key as their location
                    if(eventLocation != null && eventLocation.equals(Constants.CALENDARKEY)) {
                        mEventsList.add(event);
                    }
                } while (calCursor.moveToNext());
            }
            // Also with no rows at all, so a list emptied by a delete shows the empty text.
            mEventsAdapter.notifyDataSetChanged();
            // INVISIBLE hides the empty message but keeps its layout space.
            if(mEventsList.size()>0)
            {
                mEmptyListTV.setVisibility(View.INVISIBLE);
            }
            else
            {
                mEmptyListTV.setVisibility(View.VISIBLE);
            }
            calCursor.close();
        }
        catch (SecurityException e)
        {

        }
    }

    @Override
    public void reloadData() {
        ((HomeActivity)getActivity()).mCalendarDataHandler = this;
        HomeActivity.mContext =  getActivity();
        // Re-registers the handler and the context as onCreateView does, then rereads the provider
        // from scratch.
        getCalendarEvents();
        if (!isMenuVisible() && isVisible())
            return;
    }

    @Override
    public void moveToNextActivity() {

    }

    @Override
    public void onCalendarProcessSuccess(List<Event> events, CalendarOperation operation) {
        if(!isMenuVisible() && !isVisible())
            return;
        // Only LIST_EVENTS changes anything, and only when the menu or the fragment is visible.
        if(operation== CalendarOperation.LIST_EVENTS)
        {
            // Replaces the list reference instead of copying it; the adapter reads mEventsList on
            // every call, so it shows the new list right away. The empty text is shown first and
            // hidden only if the new list has items.
            mEventsList=events;
            mEmptyListTV.setVisibility(View.VISIBLE);
            if(mEventsList.size()>0)
                mEmptyListTV.setVisibility(View.INVISIBLE);
            mEventsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getCount and getView read the fragment's mEventsList on each call; the click handler also
     * takes items from that list rather than from getItem.
     */
    class EventsAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;
        ViewHolder mViewHolder;

        public EventsAdapter() {
            super();
            // Uses the activity's inflater, so the adapter must be built after the fragment is
            // attached, as onCreateView does.
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return mEventsList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // A new row inflates event_list_item and caches its two TextViews in the view's tag,
            // and a recycled row takes them back from the tag; mViewHolder only holds the holder
            // of the current call.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.event_list_item, null);
                mViewHolder.title = (TextView) convertView.findViewById(R.id.titleTV);
                mViewHolder.dateTimeTV = (TextView) convertView.findViewById(R.id.dateTimeTV);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();

            }
            mViewHolder.title.setText(mEventsList.get(position).getSummary());
            // Parses the etag written in getCalendarEvents; for example, "86400000" becomes a Date
            // one day after the epoch, which AppUtil.getDateText formats.
            long starteDate = Long.parseLong(mEventsList.get(position).getEtag());
            mViewHolder.dateTimeTV.setText(AppUtil.getDateText(new Date(starteDate)));

            return convertView;
        }

        class ViewHolder {
            TextView title,dateTimeTV;
        }
    }
}
