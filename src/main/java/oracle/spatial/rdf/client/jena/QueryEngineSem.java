/*
 * Plugs a custom ARQ query engine into Jena's global QueryEngineRegistry, where register adds the
 * shared factory and unregister removes it. The factory claims a dataset only when it is a
 * DatasetGraphOracleSem or its default graph is a GraphOracleSem or GraphOracleSemWrapper, and for
 * each query or algebra op it builds a fresh engine and returns that engine's plan. While the plan
 * is built, QueryEngineBase calls modifyOp, which switches off three ARQ filter rewrites in the
 * engine's context and hands the op to OptimizeSem. It then calls eval, which runs the op against
 * an execution context built around the default graph, wrapped when Parameters asks for it.
 */
package oracle.spatial.rdf.client.jena;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.query.ARQ;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.Substitute;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.sparql.engine.Plan;
import com.hp.hpl.jena.sparql.engine.QueryEngineBase;
import com.hp.hpl.jena.sparql.engine.QueryEngineFactory;
import com.hp.hpl.jena.sparql.engine.QueryEngineRegistry;
import com.hp.hpl.jena.sparql.engine.QueryIterator;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterRoot;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIteratorCheck;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIteratorTiming;
import com.hp.hpl.jena.sparql.engine.main.OpExecutor;
import com.hp.hpl.jena.sparql.engine.main.QC;
import com.hp.hpl.jena.sparql.util.Context;

/**
 * Query engine for datasets backed by GraphOracleSem. Its factory accepts
 * DatasetGraphOracleSem datasets and datasets whose default graph is a
 * GraphOracleSem or GraphOracleSemWrapper.
 */
public class QueryEngineSem extends QueryEngineBase
{
    static SimpleLog m_log = SimpleLog.getLog(QueryEngineSem.class);

    public static QueryEngineFactory getFactory()
    {
        return factory;
    }

    public static void register()
    {
        QueryEngineRegistry.addFactory(getFactory());
    }

    public static void unregister()
    {
        QueryEngineRegistry.removeFactory(getFactory());
    }

    public QueryEngineSem(Op op, DatasetGraph dataset, Binding input, Context context)
    {
        super(op, dataset, input, context);
    }

    public QueryEngineSem(Query q, DatasetGraph dataset, Binding input, Context context)
    {
        super(q, dataset, input, context);
    }

    /** Can be set to false to skip substituting the input binding into the op */
    public static boolean SUBSTITUE = true;

    /** Evaluate an op - results must be bound to the model */
    public QueryIterator eval(Op op, DatasetGraph dataset, Binding input,
                              Context context)
    {

        m_log.debug("eval: starts");

        // The flag is static, so turning it off affects every engine in the JVM; an empty input
        // binding has nothing to substitute, so the op is left untouched.
        if (SUBSTITUE && !input.isEmpty())
        {
            op = Substitute.substitute(op, input);
        }

        Graph defaultGraph = dataset.getDefaultGraph();
        // Only a bare GraphOracleSem is wrapped; a default graph that is already a
        // GraphOracleSemWrapper fails the instanceof test and is never wrapped twice.
        if (Parameters.getInstance().useGraphWrapper() && defaultGraph instanceof GraphOracleSem) {
            defaultGraph = new GraphOracleSemWrapper ((GraphOracleSem) defaultGraph);
        }
        // The possibly wrapped graph becomes the active graph of the execution context, so
        // operators run from it see the wrapper and not the bare graph.
        ExecutionContext execCxt = new ExecutionContext(context, defaultGraph, dataset,
                                                        QC.getFactory(context));
        // hand the execution context to the wrapper graph
        if (defaultGraph instanceof GraphOracleSemWrapper)
            ((GraphOracleSemWrapper)defaultGraph).setExecutionContext(execCxt);
        
        // Evaluation starts from a root iterator over the input binding, so its values seed every
        // result row.
        // ARQ's QC.execute no longer enters through executeOp, where OracleOpExecutor looks at the whole op first.
        QueryIterator root = QueryIterRoot.create(input, execCxt);
        // The executor comes from whatever OpExecutor factory the context carries; only an
        // OracleOpExecutor gets the op directly, and every other executor goes through the
        // standard QC.execute path.
        OpExecutor exec = QC.getFactory(execCxt.getContext()).create(execCxt);
        QueryIterator qIter = exec instanceof OracleOpExecutor ? ((OracleOpExecutor) exec).executeOp(op, root)
                                                             : QC.execute(op, root, execCxt);
        qIter = QueryIteratorCheck.check(qIter, execCxt);

        // The timing wrapper is added last, so it sits outside the check wrapper and is present
        // only when the context enables execution-time logging.
        if (context.isTrue(ARQ.enableExecutionTimeLogging))
            qIter = QueryIteratorTiming.time(qIter);
        return qIter;
    }

    protected Op modifyOp(Op op)
    {

        m_log.debug("modifyOp: starts");

        // isFalse holds only when optimization is explicitly set to false, so an unset flag still
        // lets the op be modified.
        if (context.isFalse(ARQ.optimization)) {
            m_log.debug("modifyOp: do not modify");
            return op;
        }

        // Disable the filter disjunction, conjunction and one-of expansions.
        m_log.debug("modifyOp: modify");
        // These settings must be written into the engine's context before OptimizeSem.optimize
        // reads that same context below.
        super.context.set(ARQ.optFilterDisjunction, false);
        super.context.set(ARQ.optFilterConjunction, false);
        super.context.set(ARQ.optFilterExpandOneOf, false);

        // The op is turned into a string only when debug logging is on, which keeps that cost out
        // of normal runs.
        if (m_log.isDebugEnabled() && op != null)
            m_log.debug("modifyOp: pre-modification ", op.toString());

        return OptimizeSem.optimize(op, super.context);
    }

    private static QueryEngineFactory factory = new QueryEngineFactory()
    {

        public boolean accept(Query query, DatasetGraph dataset, Context context)
        {
            m_log.debug("accept: start");
            // Both accept overloads defer to acceptDataset, so the query path and the algebra path
            // claim exactly the same datasets.
            return acceptDataset(dataset);
        }

        public Plan create(Query query, DatasetGraph dataset, Binding inputBinding,
                           Context context)
        {
            // Each call builds a new engine, so no engine state is shared between plans.
            QueryEngineSem qe = new QueryEngineSem(query, dataset, inputBinding, context);
            return qe.getPlan();
        }

        public boolean accept(Op op, DatasetGraph dataset, Context context)
        {
            m_log.debug("accept: start");
            return acceptDataset(dataset);
        }

        private boolean acceptDataset(DatasetGraph dataset)
        {
            // A null dataset is declined, which leaves it to other registered factories.
            if (dataset == null) {
                return false;
            }

            if (dataset instanceof DatasetGraphOracleSem) {
                m_log.debug("accept: is DatasetGraphOracleSem");
                return true;
            }
            
            Graph g = dataset.getDefaultGraph();
            // The default graph is accepted either bare or already wrapped, which matches both
            // outcomes of the wrapping step in eval.
            if (g instanceof GraphOracleSem || g instanceof GraphOracleSemWrapper) {
                return true;
            }
            m_log.debug("accept: default graph is not GraphOracleSem");

            return false;
        }

        @Override
        public Plan create(Op op, DatasetGraph dataset, Binding inputBinding, Context context) {
            QueryEngineSem qe = new QueryEngineSem(op, dataset, inputBinding, context);
            return qe.getPlan();
        }

    }; // factory
}
