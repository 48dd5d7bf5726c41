/*
 * Marker interface that extends Annotation and declares no members.
 */
package AlriNor;

import java.lang.annotation.Annotation;

public interface Marker extends Annotation
{
}
