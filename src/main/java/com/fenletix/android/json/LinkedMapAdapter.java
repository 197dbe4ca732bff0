/*
 * Builds parsed JSON as LinkedHashMap objects and JsonArray arrays. Every nested item and field
 * again uses the registry's mapAdapter, so the whole tree stays in this form.
 */
package com.fenletix.android.json;

import com.fenletix.android.jsonmodel.JsonArray;
import com.fenletix.android.jsonmodel.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkedMapAdapter extends TypeAdapter<JsonElement> 
{
	protected LinkedMapAdapter(AdapterRegistry ctx)
	{
		super(ctx);
	}
	
	@Override
	public void addElement(Object array, Object value)
	{
		((JsonArray)array).add(value);
	}
	
	@Override
	public Object createArray()
	{
		return new JsonArray();
	}

	@Override
	public Object createObject()
	{
		// A LinkedHashMap keeps keys in the order they were put.
		return new LinkedHashMap();
	}
		
	@Override
	public void putValue(Object mapObj, String name, Object value)
	{
		Map map = (Map)mapObj;
		// A repeated name replaces the earlier value under that key.
		map.put(name, value);
	}
	
	@Override
	public TypeAdapter<JsonElement> getItemAdapter(String path)
	{
		// The same shared adapter is returned whatever the path, so nested values get no per-path
		// typing.
		return registry.mapAdapter;
	}

	@Override
	public TypeAdapter<JsonElement> getFieldAdapter(String fieldName)
	{
		return registry.mapAdapter;
	}
}
