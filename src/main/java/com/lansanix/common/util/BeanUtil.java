/*
 * Converts org.json data into objects of a given class by reflection. getBean fills one new
 * object's fields from a JSONObject, and getList applies it to each element of a JSONArray. Both
 * swallow errors, so bad input yields partial results rather than exceptions.
 */
package com.lansanix.common.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeanUtil {
    /**
     * Returns an ArrayList cast to whatever T the caller expects. Elements that are not JSON
     * objects are skipped, so the result can be shorter than jData, and a null jData gives an
     * empty list.
     */
    public static <T> T getList(JSONArray jData, Class classBean) {
        List<Object> list = new ArrayList<Object>();
        try {
            for (int i = 0; i < jData.length(); i++) {
                try {
                    Object obj = getBean(jData.getJSONObject(i), classBean);
                    list.add(obj);
                } catch (Exception e0) {
                }
            }
        } catch (Exception e) {
        }
        return (T) list;
    }

    public static <T> T getBean(JSONObject jBean, Class classBean) {
        Object bean = null;
        try {
            // Needs an accessible no-argument constructor; if instantiation fails, the outer catch
            // leaves bean null and null is returned.
            bean = classBean.newInstance();
            List<Field> fields = new ArrayList<Field>();
            // Only fields declared on classBean itself are filled; inherited fields are ignored.
            fields.addAll(Arrays.asList(classBean.getDeclaredFields()));
            for (Field field : fields) {

                try {
                    field.setAccessible(true);
                    String fName = field.getName();
                    // JSONObject.get throws for a missing key, so that field keeps its default
                    // value; a value of the wrong type fails field.set and is only logged.
                    Object value = jBean.get(fName);
                    if (value != null) {
                        try {

                            field.set(bean, value);
                        } catch (Exception e) {
                            MyLog.d("Error:" + fName + "=" + value + ">>" + e.getMessage());
                        }
                    }
                } catch (Exception e1) {
                }
            }
        } catch (Exception e) {
        }
        return (T) bean;
    }
}
