/*
 * Declares one callback, editAction, which passes implementers a single JSON string.
 */
package com.garrimex.comm;

public interface EditAddressInterface {

	/**
	 * 录入地址，修改地址，回调过来的。
	 * 
	 * @param jsonString
	 */
	public void editAction(String jsonString);

}
