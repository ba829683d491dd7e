/*
 * Holds key-value pairs in a map and writes them out as JSON-like text or bytes. Nested MyJson and
 * Map values are written unquoted and recursively. Byte arrays become an empty string in toString
 * but raw bytes in toByte. Any other value is quoted through its toString. Key order follows the
 * map's iteration order.
 */
package com.lanveria.texas.app.net.php;

import com.lanveria.texas.app.gfan.activity_800x480_cn.PicData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>用来表达一个类似于json的数组</p>
 *
 */
public class MyJson {
	private Map<String, Object> content;

	public MyJson() {
		content = new HashMap<String, Object>();
	}

	/**
	 * The given map is kept by reference, so later changes to it appear in the output.
	 */
	public MyJson(Map map) {
		content = map;
	}

	/**
	 * 向JSON中添加指定的键值对
	 * @param pairName 键的名字
	 * @param pairValue 键对应的value
	 */
	public void put(String pairName, Object pairValue) {
		content.put(pairName, pairValue);
	}

	/**
	 * 将JSON转换为JSON格式的字符串
	 */
	@Override
	public String toString() {
		if (!content.isEmpty()) {
			String result = "{";
			Object obj;
			String objstr;
			Set<String> keys = content.keySet();

			for (String key : keys) {
				obj = content.get(key);
				// toString runs before the type checks, so a null value throws
				// NullPointerException; values must be non-null.
				objstr = obj.toString();
				result += "\"" + key + "\":";

				if (obj instanceof MyJson) {
					result += objstr;
				} else if (obj instanceof Map) {
					result += new MyJson((Map) obj).toString();
				} else if (obj instanceof byte[]) {
					result += "\"\"";
				} else {
					result += "\"" + objstr + "\"";
				}
				result += ",";
			}
			// This drops the trailing comma, so {"a":"1", becomes {"a":"1"}.
			result = result.substring(0, result.length() - 1);
			result += "}";
			return result;
		}
		return "{}";
	}

	/**
	 * 将JSON转换为字节数组
	 */
	public byte[] toByte() {
		if (!content.isEmpty()) {
			PicData result = new PicData();
			result.writeByte("{".getBytes());
			Object obj;
			String objstr;
			Set<String> keys = content.keySet();
			for (String key : keys) {
				obj = content.get(key);
				objstr = obj.toString();
				result.writeByte(("\"" + key + "\":").getBytes());

				if (obj instanceof MyJson) {
					result.writeByte(objstr.getBytes());
				} else if (obj instanceof Map) {
					result.writeByte(new MyJson((Map) obj).toByte());
				} else if (obj instanceof byte[]) {
					result.writeByte((byte[]) obj);
				} else {
					result.writeByte(("\"" + objstr + "\"").getBytes());
				}
				result.writeByte(",".getBytes());
			}
			// This overwrites the last comma byte with '}' instead of appending one.
			result.replace(result.getLength() - 1, "}".getBytes()[0]);
			// The result is cut to getLength bytes of the PicData data.
			return Arrays.copyOf(result.getData(), result.getLength());
		}
        return "{}".getBytes();
	}
}
