/*
 * Callback for finished calendar work: receives the resulting events with their operation, plus
 * next-activity navigation.
 */
package drive.pi.infrastructure;

import com.google.api.services.calendar.model.Event;

import drive.pi.model.CalendarOperation;

import java.util.List;

public interface ICalendarDataHandler extends IActivityNavigationHandler {
    public void onCalendarProcessSuccess(List<Event> result, CalendarOperation operation);
}
