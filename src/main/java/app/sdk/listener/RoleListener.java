/*
 * Bridge extension receiving role creation, level-up and game-entry events, each with the activity
 * and RoleData.
 */
package app.sdk.listener;

import android.app.Activity;

import com.cybenia.sdk.model.RoleData;

public interface RoleListener extends SdkBridge {
    void onCreateRole(Activity activity, RoleData roleInfo);
    void onLevelUp(Activity activity, RoleData roleInfo);
    void onEnterGame(Activity activity, RoleData roleInfo);
}
