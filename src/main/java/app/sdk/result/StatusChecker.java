package app.sdk.result;

public class StatusChecker {
    private static StatusChecker instance;

    public int idleState = 0;
    public int doneState = 3;

    public static StatusChecker getInstance() {
        if (instance == null) {
            instance = new StatusChecker();
        }
        return instance;
    }

    /**
     * Final statuses are the singleton's doneState (3 by default) plus 4, 7, 8 and 11.
     */
    public boolean isFinalStatus(int status) {
        return status == instance.doneState ||
                status == 4 ||
                status == 7 ||
                status == 8 ||
                status == 11;
    }
}
