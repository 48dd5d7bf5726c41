/*
 * Runs a statement with itself installed as the render handler, so each visited node is first
 * passed to the previous handler and then, while the target's cache is in memory and incomplete,
 * copied into rows. After the run, any collected rows are written to that cache, and the handler
 * and the pushed scope are restored even when the run throws.
 */
package AlriNor;

import java.util.Vector;

public class ExpressionCollector extends SqlRenderBase {
    private int depth = 0;
    private RenderHandler delegate = null;

    public ExpressionCollector(String pSQL, String pTable) throws ServiceException {
        super(pSQL, pTable);
    }

    public ExpressionCollector(String pSQL) throws ServiceException {
        super(pSQL);
    }

    @Override
    public void execute(ContextSession pContext, boolean pThrow) throws ServiceException {
        pContext.state.scopeStack.push(this.statement.target);
        pContext.getItem("_input").merge(this.input);
        // Rows restart empty on every execute, so a second run never writes the first run's
        // copies.
        this.rows = new Vector<>();

        try {
            this.delegate = pContext.getRenderHandler();
            pContext.setRenderHandler(this);

            this.statement.run(pContext);
            if(this.rows != null && this.rows.size() > 0) {
                this.statement.target.getCache().write(pContext, this.rows);
            }
        } finally {
            pContext.restoreRenderHandler();
            pContext.state.scopeStack.pop();
        }

    }

    @Override
    public void visitNode(ContextSession s_session, FeedBuilder pNode) throws ServiceException {
        ++this.depth;
        if(this.delegate != null) {
            // Forwarding happens before collecting, so the outer handler still sees every node.
            this.delegate.visitNode(s_session, pNode);
        }

        if(this.statement.target != null && this.statement.target.getCache() != null) {
            CacheElement cache = this.statement.target.getCache();
            // The first collected row is the current item, followed by each visited node.
            if(!cache.isComplete() && cache.inMemory) {
                if(this.rows.size() == 0) {
                    this.rows.add(FeedBuilder.copyOf(s_session.currentItem(), false));
                }

                this.rows.add(FeedBuilder.copyOf(pNode, false));
            }
        }

    }
}
