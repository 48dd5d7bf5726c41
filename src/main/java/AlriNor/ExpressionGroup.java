package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a parsed expression: its items are ExpressionGroups and ExpressionTokens.
 */
public class ExpressionGroup {
	public List items = new ArrayList();
}
