/*
 * Builds parsed JSON as JsonObject and JsonArray nodes and hands every nested item and field back
 * to the registry's objectAdapter, so a whole document becomes one JsonElement tree.
 */
package com.fenletix.android.json;

import com.fenletix.android.jsonmodel.JsonArray;
import com.fenletix.android.jsonmodel.JsonElement;
import com.fenletix.android.jsonmodel.JsonObject;

public class ObjectAdapter<T> extends TypeAdapter<T>
{
	protected ObjectAdapter(AdapterRegistry ctx)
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
		return new JsonObject();
	}
	
	@Override
	public void putValue(Object mapObj, String name, Object value)
	{
		JsonObject obj = (JsonObject)mapObj;
		obj.put(name, value);
	}
	
	@Override
	public TypeAdapter<JsonElement> getItemAdapter(String path)
	{
		// The same shared adapter is returned whatever the path, so nested values get no per-path
		// typing.
		return registry.objectAdapter;
	}

	@Override
	public TypeAdapter<JsonElement> getFieldAdapter(String fieldName)
	{
		// Likewise the field name is ignored, so every field is read as a JSON tree node.
		return registry.objectAdapter;
	}
}
