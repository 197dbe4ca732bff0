/*
 * Base for adapters built without a registry, and home of the shared date adapter that converts
 * any value through DateConverter.
 */
package com.fenletix.android.json;

import com.fenletix.android.util.DateConverter;

import java.util.Date;

public abstract class AbstractAdapter<T> extends TypeAdapter<T>
{
	public static TypeAdapter<Date> DATE_ADAPTER = new PrimitiveArrayAdapters<Date>(null)
	{
		@Override
		public Date convert(Object obj)
		{
			return DateConverter.toDate(obj);
		}
	};

	protected AbstractAdapter()
	{
		super((AdapterRegistry)null);
	}
}
