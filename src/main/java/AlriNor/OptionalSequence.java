package AlriNor;

/**
 * A SEQUENCE that may be left out (the macData of a PFX), kept whole.
 */
class OptionalSequence extends BaseCodec
{
	OptionalSequence()
	{
		tag = 48;
	}

	public boolean isPresent()
	{
		return isOpen();
	}

	public void setPresent(boolean present)
	{
		setOpen(present);
	}
}
