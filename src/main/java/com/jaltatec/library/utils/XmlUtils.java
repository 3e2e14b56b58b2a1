/*
 * Turns a stream of XML into a list of objects by matching element names to fields. A start tag
 * named rootTag creates a fresh instance of clazz. Each nested element whose name is in
 * elementLabels writes its text into the field at the same index in fieldNames. The matching end
 * tag adds the instance to the list. Any failure is rethrown as a RuntimeException.
 */
package com.jaltatec.library.utils;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {

	public static List<Object> parse(InputStream inStream,Class<?> clazz,List<String> fieldNames,List<String> elementLabels,String rootTag){
		Log.v("rss","开始解析XML.");
		List<Object> list = new ArrayList<Object>();
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "UTF-8");
			int eventType = pullParser.getEventType();
			Object object = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT: // 文档开始事件,可以进行数据初始化处理
					break;
					case XmlPullParser.START_TAG: // 开始元素事件
					if (rootTag.equals(pullParser.getName())) {
						// clazz needs a no-argument constructor reachable by newInstance.
						// Otherwise the parse fails.
						object = clazz.newInstance();
					}
					// Labels outside a root element are ignored, because object is null there. The
					// two lists are paired by index, so they must have equal length and order.
					if (object != null && elementLabels.contains(pullParser.getName())) {
						// nextText moves the parser to the element's end tag, so the loop's next()
						// resumes after it. The value is always a String, so the field must accept
						// one.
						setFieldValue(object, fieldNames.get(elementLabels.indexOf(pullParser.getName())), pullParser.nextText());
					}
					break;
					case XmlPullParser.END_TAG: // 结束元素事件
					if (rootTag.equals(pullParser.getName())) {
						list.add(object);
						object = null;
					}
					break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			Log.e("rss", "解析XML异常："+e.getMessage());
			// Only the message is kept. The original exception is not attached as a cause.
			throw new RuntimeException("解析XML异常：" + e.getMessage());
		}
		return list;
	}


	public static void setFieldValue(Object object, String fieldName, Object fieldValue) {
		try {
			// getDeclaredField finds fields of the object's own class only, not inherited ones.
			// setAccessible allows private fields to be set.
			Field field = object.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(object, fieldValue);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
