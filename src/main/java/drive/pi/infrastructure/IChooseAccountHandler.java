package drive.pi.infrastructure;

/**
 * Abstraction to choose account.
 */
public interface IChooseAccountHandler {
    /**
     * Once account choose successfully, i.e. user choose valid account,
     * then this callback will return.
     */
    public void onAccountChooseSuccess();
}
