/*
 * Empty subclass; all of its behavior comes unchanged from BaseComponent.
 */
package AlriNor;

class ComponentAdapter extends BaseComponent
{
}
