package drive.pi.infrastructure;

/**
 * Handler to move to the next Activity.
 *
 */
public interface IActivityNavigationHandler {

    /**
     * Method to move to the next activity
     */
    public void moveToNextActivity();
}
