package com.yi.common;

import java.io.File;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XmlHelp {
	/**
	 * The value attribute of the element named tag whose name attribute is name, in the XML
	 * file (as in a SharedPreferences file); "" where there is none.
	 */
	public static String getString(String file, String tag, String name) {
		try {
			Element root = new SAXReader().read(new File(file)).getRootElement();
			for (Element e : root.elements(tag)) {
				if (name.equals(e.attributeValue("name"))) {
					return e.attributeValue("value", "");
				}
			}
		} catch (Exception e) {
			Func.logi("no " + tag + " " + name + " in " + file);
		}
		return "";
	}
}
