/*
 * Holds one ss or sl element from the promotion list. The constructor copies thirteen attributes
 * into fields, and read turns each missing attribute into an empty string, so no getter returns
 * null.
 */
package com.rensara.smartsystem;

import org.xml.sax.Attributes;

/**
 * 一条推广数据（列表中的 ss 或 sl 节点）
 */
public class SSItem {
	private String id;
	private String type;
	private String name;
	private String desc;
	private String picName;
	private String picUrl;
	private String url;
	private String jumpType;
	private String tjUrl;
	private String marketName;
	private String marketPackage;
	private String appVersion;
	private String ptype;

	/**
	 * Values are copied here because SAX may reuse the Attributes object after startElement
	 * returns. Some XML names differ from the fields: "jump" fills jumpType, "market" fills
	 * marketName and "version" fills appVersion.
	 */
	public SSItem(Attributes attr) {
		id = read(attr, "id");
		type = read(attr, "type");
		name = read(attr, "name");
		desc = read(attr, "desc");
		picName = read(attr, "picname");
		picUrl = read(attr, "picurl");
		url = read(attr, "url");
		jumpType = read(attr, "jump");
		tjUrl = read(attr, "tjurl");
		marketName = read(attr, "market");
		marketPackage = read(attr, "marketpackage");
		appVersion = read(attr, "version");
		ptype = read(attr, "ptype");
	}

	/**
	 * For example, an ss element with no picurl attribute gives getPicUrl() an empty string.
	 */
	private static String read(Attributes attr, String name) {
		String value = attr.getValue(name);
		return value == null ? "" : value;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getPicName() {
		return picName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getJumpType() {
		return jumpType;
	}

	public String getTjUrl() {
		return tjUrl;
	}

	public String getMarketName() {
		return marketName;
	}

	public String getMarketPackage() {
		return marketPackage;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getPtype() {
		return ptype;
	}
}
