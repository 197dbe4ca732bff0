/*
 * Maps Java types to the TypeAdapter used for each, preloading the date adapter, array adapters
 * for the primitive and boxed types, and two JSON tree adapters. The tree adapters receive this
 * registry and read objectAdapter and mapAdapter back from it whenever they need an adapter for a
 * nested item or field.
 */
package com.fenletix.android.json;

import com.fenletix.android.jsonmodel.JsonArray;
import com.fenletix.android.jsonmodel.JsonElement;
import com.fenletix.android.jsonmodel.JsonObject;
import com.fenletix.android.jsonmodel.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class AdapterRegistry
{
	/**
	 * A concurrent map, so lookups may run across threads; it starts with room for 100 entries.
	 */
	private final ConcurrentHashMap<Type, TypeAdapter<?>> adaptersByType;
	
	public TypeAdapter<JsonElement> objectAdapter;
	public TypeAdapter<JsonElement> mapAdapter;
	
	public AdapterRegistry()
	{
		this.adaptersByType = new ConcurrentHashMap<Type, TypeAdapter<?>>(100);
		this.adaptersByType.put(Date.class, AbstractAdapter.DATE_ADAPTER);
		this.adaptersByType.put(int[].class, PrimitiveArrayAdapters.INT_ARRAY_ADAPTER);
		this.adaptersByType.put(Integer[].class, PrimitiveArrayAdapters.INTEGER_ARRAY_ADAPTER);
		// Short arrays have no adapters of their own and reuse the int and Integer array adapters.
		this.adaptersByType.put(short[].class, PrimitiveArrayAdapters.INT_ARRAY_ADAPTER);
		this.adaptersByType.put(Short[].class, PrimitiveArrayAdapters.INTEGER_ARRAY_ADAPTER);
		this.adaptersByType.put(long[].class, PrimitiveArrayAdapters.LONG_ARRAY_ADAPTER);
		this.adaptersByType.put(Long[].class, PrimitiveArrayAdapters.LONG_OBJECT_ARRAY_ADAPTER);
		this.adaptersByType.put(byte[].class, PrimitiveArrayAdapters.BYTE_ARRAY_ADAPTER);
		this.adaptersByType.put(Byte[].class, PrimitiveArrayAdapters.BYTE_OBJECT_ARRAY_ADAPTER);
		this.adaptersByType.put(char[].class, PrimitiveArrayAdapters.CHAR_ARRAY_ADAPTER);
		this.adaptersByType.put(Character[].class, PrimitiveArrayAdapters.CHARACTER_ARRAY_ADAPTER);
		this.adaptersByType.put(float[].class, PrimitiveArrayAdapters.FLOAT_ARRAY_ADAPTER);
		this.adaptersByType.put(Float[].class, PrimitiveArrayAdapters.FLOAT_OBJECT_ARRAY_ADAPTER);
		this.adaptersByType.put(double[].class, PrimitiveArrayAdapters.DOUBLE_ARRAY_ADAPTER);
		this.adaptersByType.put(Double[].class, PrimitiveArrayAdapters.DOUBLE_OBJECT_ARRAY_ADAPTER);
		this.adaptersByType.put(boolean[].class, PrimitiveArrayAdapters.BOOLEAN_ARRAY_ADAPTER);
		this.adaptersByType.put(Boolean[].class, PrimitiveArrayAdapters.BOOLEAN_OBJECT_ARRAY_ADAPTER);
		
		// Created after the fixed entries and given this, so the adapters can return
		// registry.objectAdapter and registry.mapAdapter for nested values.
		this.objectAdapter = new ObjectAdapter<JsonElement>(this);
		this.mapAdapter = new LinkedMapAdapter(this);

		// All four JSON tree types share one adapter; mapAdapter is never registered by type, so
		// it is reached only through its field.
		this.adaptersByType.put(JsonElement.class, this.objectAdapter);
		this.adaptersByType.put(JsonPrimitive.class, this.objectAdapter);
		this.adaptersByType.put(JsonArray.class, this.objectAdapter);
		this.adaptersByType.put(JsonObject.class, this.objectAdapter);
	}
	
	
}
