/*
 * Stores form fields that may have several values. Each name maps to an inner map keyed by
 * zero-based arrival index. Values are only ever appended, so the inner keys are always 0 to size
 * - 1.
 */
package obnotor.web.transfer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import obnotor.Obnotor;

/**
 * <p>Request</p>
 * <p>參數、上傳文件、其他參數的資料結構</p>
**/
public class Request extends Obnotor implements Serializable {
	private static final long serialVersionUID = -4417332478705594514L;
	
    private Map<String, Map<Integer, String>> parameters = new HashMap<String, Map<Integer, String>>();

    protected Request() {
    } 

    /**
     * A new value's key is the inner map's current size. putParameter("a","x") then
     * putParameter("a","y") gives {0:x, 1:y}. Duplicate values are kept.
     */
    protected void putParameter(String paramName, String paramValue) {
        if (this.parameters.containsKey(paramName)) {
            Map<Integer, String> map = this.parameters.get(paramName);
            map.put(map.size(), paramValue);
        } else {
            Map<Integer, String> map = new HashMap<Integer, String>();
            map.put(0, paramValue);
            this.parameters.put(paramName, map);
        } 
    }

    /**
     * Returns only the first value stored for the name, or null if the name never arrived.
     */
    protected String getParameter(String paramName) {
        Map<Integer, String> map = this.parameters.get(paramName); 
        if (map == null) {
            return null;
        } else {
            return map.get(0);
        } 
    } 

    /**
     * Name order follows the HashMap key set, not arrival order.
     */
    protected String[] getParameterNames() {
        Set<String> parameterNames = this.parameters.keySet();
        String[] arrayOfParameterNames = new String[parameterNames.size()];
        int i = 0;
        for (String parameterName : parameterNames) {
            arrayOfParameterNames[i++] = parameterName;
        } 
        return arrayOfParameterNames;
    } 

    /**
     * Returns values in arrival order, using the contiguous 0-based keys; returns null for an
     * unknown name, not an empty array.
     */
    protected String[] getParameterValues(String paramName) {
        Map<Integer, String> map = this.parameters.get(paramName);
        if (map == null) {
            return null;
        } else {
            String[] arrayOfParameterValues = new String[map.size()];
            for (int i = 0; i < map.size(); i++) {
                arrayOfParameterValues[i] = map.get(i);
            } 
            return arrayOfParameterValues;
        } 
    }
}
