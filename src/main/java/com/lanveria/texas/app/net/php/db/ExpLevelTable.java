/*
 * Holds a level id and its experience value as two strings, both null until set and stored without
 * any conversion.
 */
package com.lanveria.texas.app.net.php.db;

public class ExpLevelTable {
	
	private String explevel_lid = null;
	private String explevel_exp = null;

	public String getExplevel_lid() {
		return explevel_lid;
	}
	public void setExplevel_lid(String explevel_lid) {
		this.explevel_lid = explevel_lid;
	}
	public String getExplevel_exp() {
		return explevel_exp;
	}
	public void setExplevel_exp(String explevel_exp) {
		this.explevel_exp = explevel_exp;
	}	
	
}
