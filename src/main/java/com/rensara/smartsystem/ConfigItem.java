/*
 * Holds one key/value pair read from a config element; the constructor replaces the empty-string
 * defaults with whatever it is given.
 */
package com.rensara.smartsystem;

public class ConfigItem {
	private String key = "";
	private String value = "";

	public ConfigItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
