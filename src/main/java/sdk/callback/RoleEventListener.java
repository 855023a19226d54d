/*
 * Callback contract that hands the Application to an implementer at startup.
 */
package sdk.callback;

import android.app.Application;

public interface RoleEventListener {

    void initApplication(Application application);
}
