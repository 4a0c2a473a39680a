/*
 * Sign-in screen: initApi runs at creation and the login button calls getResultsFromApi. When the
 * base activity calls moveToNextActivity, this screen opens CalendarListActivity; returned events
 * are ignored here.
 */
package drive.pi.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.api.services.calendar.model.Event;

import dileo.pi.law.R;

import drive.pi.model.CalendarOperation;

import java.util.List;

public class CalendarMain extends CalendarBaseActivity {

  /*
   * -------------------------------------------------------------------------- LIFECYCLE METHODS
   * --------------------------------------------------------------------------
   */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_calendar_main);
    ((Button) findViewById(R.id.loginBtn)).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Nothing runs before sign-in until this button is pressed.
        getResultsFromApi();
      }
    });
    initApi();
  }

  /*
   * -------------------------------------------------------------------------- CALLBACK METHODS
   * --------------------------------------------------------------------------
   */

  @Override
  public void moveToNextActivity() {
    Intent intent = new Intent(this, CalendarListActivity.class);
    startActivity(intent);
  }

  /**
   * Events are listed by CalendarListActivity, which asks for them itself, so no result is handled
   * here.
   */
  @Override
  public void onCalendarProcessSuccess(List<Event> eventsList, CalendarOperation operation) {
  }


}
