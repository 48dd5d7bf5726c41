/*
 * Presents a raw backing map as a Map whose values are converted between an inner type and an
 * outer type by two abstract hooks, while keys pass through unchanged. Reads convert stored values
 * outward and writes convert incoming values inward. The entry set and values views wrap the
 * backing map's own views, so changes made through them reach that map. A readOnly flag, fixed at
 * construction, makes clear, put, putAll and remove throw UnsupportedOperationException.
 */
package AlriNor;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class ConvertingMap<OUT_T, IN_T> implements Map<Object, OUT_T>
{
	/**
	 * Holds values in inner form; every method reads or writes it directly, and nothing is cached
	 * here.
	 */
	private Map backingMap = null;
    protected boolean readOnly = false;


	public ConvertingMap(Map backingMap, boolean readOnly)
	{
		this.backingMap = backingMap;
        this.readOnly = readOnly;
	}

	protected abstract OUT_T translateOut(IN_T value);


	protected abstract IN_T translateIn(OUT_T value);

	/**
	 * Null stays null in both directions, so a subclass's translate hooks never receive null
	 * through these two wrappers.
	 */
	protected final OUT_T convertOut(IN_T value)
	{
		return(value==null ? null : translateOut(value));
	}

	@SuppressWarnings("unchecked")
	protected final IN_T convertIn(OUT_T value)
	{
		return(value==null ? null : translateIn(value));
	}

	public void clear()
	{
		if (this.readOnly)
		{
			throw(new UnsupportedOperationException("Operation prohibited: map is read-only."));
		}
		else
		{
			this.backingMap.clear();
		}
	}

	public boolean containsKey(Object key)
	{
		 return(this.backingMap.containsKey(key));
	}

	@SuppressWarnings("unchecked")
	public boolean containsValue(Object value)
	{
		// The probe is converted to inner form first because the backing map holds only inner
		// values.
		return(this.backingMap.containsValue(this.convertIn((OUT_T)value)));
	}

	public Set<Entry<Object, OUT_T>> entrySet()
	{
		// toOuter wraps each backing entry so that values read or set through it are converted;
		// toInner builds the reverse wrapper for entries passed in from outside.
		return(new ConvertingSet<Entry<Object, OUT_T>, Entry<Object, IN_T>>(this.backingMap.entrySet(), this.readOnly)
		{
			@Override
			protected Entry<Object, OUT_T> toOuter(Entry<Object, IN_T> in)
			{
				return(new ConvertingEntry<OUT_T, IN_T>(in)
				{
					@Override
					protected OUT_T translateOut(IN_T value)
					{
						return(ConvertingMap.this.convertOut(value));
					}

					@Override
					protected IN_T translateIn(OUT_T value)
					{
						return(ConvertingMap.this.convertIn(value));
					}
				});
			}

			@Override
			protected Entry<Object, IN_T> toInner(Entry<Object, OUT_T> out)
			{
				return(new ConvertingEntry<IN_T, OUT_T>(out)
				{
					@Override
					protected IN_T translateOut(OUT_T value)
					{
						return(ConvertingMap.this.convertIn(value));
					}

					@Override
					protected OUT_T translateIn(IN_T value)
					{
						return(ConvertingMap.this.convertOut(value));
					}
				});
			}
		});
	}

	@SuppressWarnings("unchecked")
	public OUT_T get(Object key)
	{
		return(this.convertOut((IN_T)this.backingMap.get(key)));
	}

	public boolean isEmpty()
	{
		return(this.backingMap.isEmpty());
	}

	public Set<Object> keySet()
	{
		return(this.backingMap.keySet());
	}

	@SuppressWarnings("unchecked")
	public OUT_T put(Object key, OUT_T value)
	{
		if (this.readOnly)
		{
			throw(new UnsupportedOperationException("Operation prohibited: map is read-only."));
		}
		else
		{
			// The previous value comes back from the backing map in inner form and is converted
			// out; when the key was absent, the null result stays null.
			return(this.convertOut((IN_T)this.backingMap.put(key, this.convertIn(value))));
		}
	}

	public void putAll(Map<? extends Object, ? extends OUT_T> mapToImport)
	{
		if (this.readOnly)
		{
			throw(new UnsupportedOperationException("Operation prohibited: map is read-only."));
		}
		else
		{
			// Going through put for each key reapplies the conversion to every value; the readOnly
			// check above stops a read-only map before any key is copied.
			for (Object key : mapToImport.keySet ())
			{
				 this.put(key, mapToImport.get (key));
			}
		}
	}

	@SuppressWarnings("unchecked")
	public OUT_T remove(Object key)
	{
		if (this.readOnly)
		{
			throw(new UnsupportedOperationException("Operation prohibited: map is read-only."));
		}
		else
		{
			return(this.convertOut((IN_T)this.backingMap.remove(key)));
		}
	}

	public int size()
	{
		return(this.backingMap.size());
	}

	public Collection<OUT_T> values()
	{
		return(new ConvertingCollection<OUT_T, IN_T>(this.backingMap.values(), this.readOnly)
		{
			@Override
			protected OUT_T toOuter(IN_T in)
			{
				return(ConvertingMap.this.translateOut(in));
			}

			@Override
			protected IN_T toInner(OUT_T out)
			{
				return(ConvertingMap.this.translateIn(out));
			}
		});
	}

	/**
	 * Wraps one backing entry, keeping its key and converting its value with the two hooks
	 * supplied by the anonymous subclasses in entrySet.
	 */
	private abstract static class ConvertingEntry<OUTVAL_T, INVAL_T> implements Entry<Object, OUTVAL_T>
	{
		private Entry<Object, INVAL_T> entry = null;

		protected abstract OUTVAL_T translateOut(INVAL_T value);

		protected abstract INVAL_T translateIn(OUTVAL_T value);

		private ConvertingEntry(Entry<Object, INVAL_T> entry)
		{
			this.entry = entry;
		}

		public Object getKey()
		{
			return(this.entry.getKey());
		}

		public OUTVAL_T getValue()
		{
			return(this.translateOut(this.entry.getValue()));
		}

		public OUTVAL_T setValue(OUTVAL_T value)
		{
			// The new value is converted in before it is stored, and the old value returned by the
			// backing entry is converted out.
			return(this.translateOut(this.entry.setValue(this.translateIn(value))));
		}
	}
}
