/*
 * Adds three role events to the platform contract: creation, level-up and game entry, each given
 * the Activity and the role data.
 */
package sdk.callback;

import android.app.Activity;

import com.cybenia.sdk.model.RoleData;

public interface PlatformRoleBridge extends SdkPlatform{

    /*创建角色需要调用这里*/
    void submitRoleCreate(Activity activity, RoleData roleData);

    /*角色升级*/
    void submitRoleLevelUp(Activity activity, RoleData roleData);

    /*进入游戏*/
    void submitRoleEnter(Activity activity, RoleData roleData);
}
