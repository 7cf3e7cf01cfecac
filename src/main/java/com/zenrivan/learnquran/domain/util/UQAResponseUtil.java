/*
 * Turns a server JSON reply into a User in two steps: it parses the reply into a UQAResponse, then
 * copies that into a new User. The public getUser is the only entry point. A null object or a
 * JSONException gives a null user. A non-success status still gives a User, with only responseMsg
 * read from the reply and the account fields left as UQAResponse leaves them.
 */
package com.zenrivan.learnquran.domain.util;

import com.zenrivan.learnquran.domain.UQAResponse;
import com.zenrivan.learnquran.domain.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UQAResponseUtil {
	private static UQAResponse getUQAResponse(JSONObject jsonObject){
		if(jsonObject==null){
			return null;
		}
		
		UQAResponse uqaResponse = new UQAResponse();
		// Starts false and changes only in the catch block, which is what makes getUser return
		// null.
		uqaResponse.error = false;
		
		try {
			uqaResponse.responseType = jsonObject.getString("status");
			uqaResponse.method = jsonObject.getString("method");
			
			// Only a "success" status has a data object to read; any other status reads msg
			// instead.
			if("success".equals(uqaResponse.responseType)){
				JSONObject data = jsonObject.getJSONObject("data");
				uqaResponse.username = data.getString("user_name");
				uqaResponse.email = data.getString("email");
				uqaResponse.accountActive = ("active".equalsIgnoreCase(data.getString("account_state")));
				// Both ids arrive as strings; a non-numeric value throws NumberFormatException,
				// which is not a JSONException and so leaves this method uncaught.
				uqaResponse.memberid = Integer.valueOf(data.getString("member_id"));
				uqaResponse.membershipLevel = Integer.parseInt(data.getString("membership_level"));
			} else {
				uqaResponse.responseMsg = jsonObject.getString("msg");
			}
			
		} catch (JSONException e) {
			uqaResponse.error = true;
			uqaResponse.errorMsg = e.getMessage();
			e.printStackTrace();
		}
		
		return uqaResponse;
	}
	
	private static User getUser(UQAResponse uQAResponse){
		if(uQAResponse==null || uQAResponse.error){
			return null;
		}
		User user = new User();
		user.setUQAResponse(uQAResponse);
		user.setUsername(uQAResponse.username);
		user.setEmail(uQAResponse.email);
		user.setSubscriptionStart(uQAResponse.subscriptionStart);
		user.setAccountState(uQAResponse.accountActive);
		user.setMemberId(uQAResponse.memberid);
		user.setMembershipLevel(uQAResponse.membershipLevel);
		return user;
	}
	
	public static User getUser(JSONObject jsonObject){
		return getUser(getUQAResponse(jsonObject));
	}
}
