/*
 * Callback pair that reports an operation's outcome: a JSON object on success, or an error string
 * on failure.
 */
package com.belrevex.divinecomedy;

import org.json.JSONObject;

public interface MailRuListener {

	 /**
     * 回调函数，成功后调用
     */
    public void onSuccess(JSONObject values);
 
    /**
     * 回调函数，失败后调用
     */
    public void onError(String error);
	

}
