/*
 * Acts as a SAX handler: each startElement call looks at one tag. The smartlist root copies its
 * attributes into static MbappComm fields, so parsing changes state shared across the program.
 * Config, ss and sl elements are appended, in document order, to three lists that the getters
 * return directly once parsing ends. Other tags are ignored.
 */
package com.rensara.smartsystem;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析推广列表：
 * <smartlist tjurl="" spritepic="" spritetype="" tips="" channel="" marketpackage="" marketprotocol="">
 *   <config key="" value=""/>
 *   <ss .../>  弹出与全屏图片
 *   <sl .../>  应用列表、表格与浮动按钮
 * </smartlist>
 */
public class ParseSSListXML extends DefaultHandler {

	/**
	 * The lists are never cleared, so parsing a second document with the same handler appends to
	 * the first document's items.
	 */
	private List<SSItem> ssList = new ArrayList<SSItem>();
	private List<SSItem> slList = new ArrayList<SSItem>();
	private List<ConfigItem> configList = new ArrayList<ConfigItem>();

	/**
	 * The context is not kept or used.
	 */
	public ParseSSListXML(Context context) {
	}

	public List<SSItem> getSSList() {
		return ssList;
	}

	public List<SSItem> getSLList() {
		return slList;
	}

	public List<ConfigItem> getConfigList() {
		return configList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Parsers that are not namespace-aware leave localName empty, so the qualified name is
		// used instead.
		String tag = (localName == null || localName.equals("")) ? qName : localName;
		if (tag.equals("smartlist")) {
			// Only attributes present on the element overwrite the static field, so an absent
			// attribute leaves the earlier value in place, and a later smartlist element
			// overwrites an earlier one.
			if (attributes.getValue("tjurl") != null) MbappComm.tjUrl = attributes.getValue("tjurl");
			if (attributes.getValue("spritepic") != null) MbappComm.spritePicUrl = attributes.getValue("spritepic");
			if (attributes.getValue("spritetype") != null) MbappComm.spriteType = attributes.getValue("spritetype");
			if (attributes.getValue("tips") != null) MbappComm.spriteTips = attributes.getValue("tips");
			if (attributes.getValue("channel") != null) MbappComm.tjChannel = attributes.getValue("channel");
			if (attributes.getValue("marketpackage") != null) MbappComm.retMarketPackage = attributes.getValue("marketpackage");
			if (attributes.getValue("marketprotocol") != null) MbappComm.retMarketProtocol = attributes.getValue("marketprotocol");
		} else if (tag.equals("config")) {
			String key = attributes.getValue("key");
			String value = attributes.getValue("value");
			// A missing key or value is stored as an empty string, so ConfigItem never receives
			// null from here.
			configList.add(new ConfigItem(key == null ? "" : key, value == null ? "" : value));
		} else if (tag.equals("ss")) {
			ssList.add(new SSItem(attributes));
		} else if (tag.equals("sl")) {
			slList.add(new SSItem(attributes));
		}
	}
}
