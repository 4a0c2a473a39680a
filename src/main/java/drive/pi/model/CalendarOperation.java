package drive.pi.model;

/**
 * Enum to represent Calendar Operation
 */
public enum CalendarOperation {
    /**
     * Passed back with calendar results so the handler knows which request finished.
     */
    INSERT_EVENT, UPDATE_EVENT, DELETE_EVENT, LIST_EVENTS
}
