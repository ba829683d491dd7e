/*
 * Builds a signature string by flattening a value, or a tree of sorted maps, onto the platform key
 * set through setPlatformKey.
 */
package com.lanveria.texas.app.net.php;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Joins {
	private static String platformKey;
	public static String joins(Object data,String mtkey){
		String str = platformKey;
		// Booleans, null and byte arrays add nothing. A string or number appends "T", mtkey and
		// its letters and digits only, so value "a-1" with mtkey "k" appends "Tka1".
		if ((!(data instanceof Boolean)) && data!=null && !(data instanceof byte[])) {
			if( (data instanceof String) || (data instanceof Number)){
				String value = data.toString();
				String reg = "[^0-9a-zA-Z]";
				Pattern p = Pattern.compile(reg);
				Matcher m =p.matcher(value);
				str = str+"T"+mtkey+m.replaceAll("");
			}else {
				// Anything else must be a TreeMap, or the cast throws. Its sorted keys give a
				// fixed order, and each nested result starts with the platform key again.
				Set entrySet = ((TreeMap)data).entrySet();
				Iterator iterator = entrySet.iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					String key = (String) entry.getKey();
					Object value = entry.getValue();
					str = str+key+'='+joins(value,mtkey);
				}
			}
		} else {
			str = String.valueOf(str);
		}
		return str;
	}
	public static void setPlatformKey(String key){
		platformKey = key;
	}
}
