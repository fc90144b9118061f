/*
 * Read-only holder for the contact details and description of the about page. It has no setters,
 * so its fields are filled only by reflection, such as JSON parsing, and any field that is never
 * set stays null.
 */
package com.rs.jiaz.entity;

/**
 * 关于我们
 */
public class About {

	private String title;
	private String cellphone;
	private String telephone;
	private String fax;
	private String qq;
	private String email;
	private String address;
	private String description;

	public String getTitle() {
		return title;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getFax() {
		return fax;
	}

	public String getQq() {
		return qq;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}
}
