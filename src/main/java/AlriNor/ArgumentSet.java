/*
 * Keeps argument specs in insertion order and looks one up by normalizing the given name, then
 * matching it against each spec's long name or alias.
 */
package AlriNor;

import java.util.Vector;

class ArgumentSet
{
	private Vector<ArgumentSpec> arguments = new Vector<ArgumentSpec>();
	
	public ArgumentSet addArgument(ArgumentSpec spec)
	{
		arguments.add(spec);
		return this;
	}
	
	public Vector<ArgumentSpec> getArguments()
	{
		return arguments;
	}
	
	public boolean hasArgument(String name)
	{
		String c;
		
		c = ArgumentNames.normalize(name);
		
		for (ArgumentSpec spec : arguments)
		{
			if (c.equals(spec.getLongName())
			|| c.equals(spec.getAlias()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the first spec that matches in insertion order, or null if none does. A spec whose
	 * long name or alias is null just never matches on that field.
	 */
	public ArgumentSpec getArgument(String name)
	{
		String c;
		
		c = ArgumentNames.normalize(name);

		for (ArgumentSpec spec : arguments)
		{
			if (c.equals(spec.getLongName())
			|| c.equals(spec.getAlias()))
				return spec;
		}
		
		return null;
	}
}
