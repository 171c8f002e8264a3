/*
 * Asks a device through NetSDK for its user and right tables under a login and decides whether the
 * queried user holds the queried right. The right id is found by substring match on right names,
 * the user by exact match on a trimmed name, and the answer by looking for that id among the
 * user's rights. Both the error code and the answer are written into the caller's result object.
 */
package com.mm.android.logic.rights;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.mm.android.logic.params.RightsQuery;
import com.mm.android.logic.params.RightsResult;

@SuppressLint("UseValueOf")
public class UserRightsChecker {

  private static UserRightsChecker instance;

  /**
   * The single instance is created lazily on the first call.
   */
  public static UserRightsChecker getInstance(){
    if(instance == null){
      instance = new UserRightsChecker();
    }

    return instance;
  }

  public boolean queryRights(long loginID, RightsQuery query, RightsResult result){
    USER_MANAGE_INFO_NEW user_info = new USER_MANAGE_INFO_NEW();
    boolean requestResult = INetSDK.QueryUserInfoNew(loginID, user_info, 10000);

    // On a failed query the error code comes from `GetLastError` and `hasRight` is left untouched.
    if(requestResult){
      result.errorCode = 0;
    }else{
      result.errorCode = INetSDK.GetLastError();
      return false;
    }

    int userCount = user_info.userList.length;
    OPR_RIGHT_NEW[] rights = user_info.rightList;
    int dwRightID = -1;
    int adminRightID = -1;
    int[] userRights = null;
    // Takes the first right whose name contains `rightName`, or `altRightName` when that is
    // non-empty; `dwRightID` stays -1 when none matches.
    for (OPR_RIGHT_NEW iterable_element : rights) {
      if(TextUtils.isEmpty(query.altRightName)){
        if(String.valueOf(iterable_element.name).contains(query.rightName)){
          dwRightID = iterable_element.dwID;
          break;
        }
      }else{
        if(String.valueOf(iterable_element.name).contains(query.rightName) || String.valueOf(iterable_element.name).contains(query.altRightName)){
          dwRightID = iterable_element.dwID;
          break;
        }
      }
    }
    for (int j = 0; j < userCount; j++) {
      // The name is trimmed and must then equal the queried user name exactly; the first matching
      // user wins.
      if (new String(user_info.userList[j].name).trim().equals(query.userName)) {
        adminRightID = j;
        userRights = user_info.userList[adminRightID].rights;
        break;
      }
    }

    // With `dwRightID` 5 and user rights {2, 5}, the loop finds 5 and returns true. An unknown
    // user leaves `userRights` null, so the result is false.
    result.hasRight = false;
		if (userRights != null) {
			int length = userRights.length;
			for (int i = 0; i < length; i++) {
				if(dwRightID == userRights[i]){
	        result.hasRight = true;
					break;
				}
			}
		}
    return result.hasRight;
  }
}
