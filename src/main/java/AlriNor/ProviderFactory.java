/*
 * Factory whose create returns a new DefaultServiceProvider on every call.
 */
package AlriNor;

class ProviderFactory extends AbstractProviderFactory
{
	@Override
	public ServiceProvider create() {
		return new DefaultServiceProvider();
	}
}
