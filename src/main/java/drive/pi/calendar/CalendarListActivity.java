/*
 * Asks the base activity to list calendar events at creation and, when the success callback
 * returns them, shows each one's summary and start time in a list. Tapping a row puts that event
 * into the shared EventDataSingleton and opens CreateKalEventActivity with "Update" set to true,
 * while the new-event menu item clears the singleton and opens it with "Update" set to false. The
 * chosen event is passed through the singleton, not through the intent.
 */
package drive.pi.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;

import dileo.pi.law.R;

import drive.pi.model.CalendarOperation;
import drive.pi.model.EventDataSingleton;

import java.util.List;

/**
 * Lists calendar events.
 */
public class CalendarListActivity extends CalendarBaseActivity {

  /*
   * -------------------------------------------------------------------------- LIFECYCLE METHODS
   * --------------------------------------------------------------------------
   */
  ListView mEventsLV;
  /**
   * Replaced on every success callback; stays null until the first list arrives.
   */
  ListAdapter listAdapter;
  List<Event> mEventsList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_calendar_list);
    mEventsLV = (ListView) findViewById(R.id.calendarListView);
    getSupportActionBar().setTitle("Calendar Events");
    // The list is filled later, in onCalendarProcessSuccess; until then the ListView has no
    // adapter, so there are no rows to tap.
    performCalendarOperation(null, CalendarOperation.LIST_EVENTS, null);
    mEventsLV.setOnItemClickListener(new ListView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(CalendarListActivity.this, CreateKalEventActivity.class);
        intent.putExtra("Update", true);
        // The position maps directly into mEventsList because the adapter was built from that same
        // list in onCalendarProcessSuccess.
        EventDataSingleton.getInstance().mEvent = mEventsList.get(position);
        startActivity(intent);
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.calendar_list_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Stays true only for the new-event item; every other item reports whatever the superclass
    // returns.
    boolean dealt = true;
    switch (item.getItemId()) {
      case R.id.menu_newEvent:
        Intent intent = new Intent(this, CreateKalEventActivity.class);
        intent.putExtra("Update", false);
        EventDataSingleton.getInstance().mEvent = null;
        startActivity(intent);
        break;
      default:
        dealt = super.onOptionsItemSelected(item);
    }
    return dealt;

  }

  /*
   * -------------------------------------------------------------------------- CALLBACK METHODS
   * --------------------------------------------------------------------------
   */

  @Override
  public void moveToNextActivity() {

  }

  @Override
  public void onCalendarProcessSuccess(List<Event> eventsList, CalendarOperation operation) {
    // The operation argument is ignored, so the result of any operation replaces the list on
    // screen.
    listAdapter = new ListAdapter(CalendarListActivity.this, eventsList);
    mEventsList = eventsList;
    mEventsLV.setAdapter(listAdapter);
  }

  /*
   * -------------------------------------------------------------------------- ADAPTER CLASS
   * --------------------------------------------------------------------------
   */

  class ListAdapter extends BaseAdapter {

    LayoutInflater mInflator;
    List<Event> mEventsList;

    /**
     * Keeps its own reference to the event list, separate from the activity's field of the same
     * name.
     */
    ListAdapter(Context mContext, List<Event> eventsList) {
      mInflator = LayoutInflater.from(mContext);
      mEventsList = eventsList;
    }

    @Override
    public int getCount() {
      return mEventsList.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
      ViewHolder holder = null;
      if (view == null) {
        holder = new ViewHolder();
        view = mInflator.inflate(R.layout.list_row, null);
        holder.textView = (TextView) view.findViewById(R.id.textView);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      DateTime start = mEventsList.get(position).getStart().getDateTime();
      if (start == null) {
        // All-day events don't have start times, so just use
        // the start date.
        start = mEventsList.get(position).getStart().getDate();
      }
      // Each row shows the summary, then " :" and a new line, then the start as a date-time or,
      // for all-day events, a date.
      holder.textView.setText(mEventsList.get(position).getSummary() + " :\n " + start);
      return view;
    }

    class ViewHolder {
      TextView textView;
    }

  }
}
