/*
 * Runs either a query notification for an InterceptingDatabase or the submission of a command to a
 * ReportingExecutor. For the executor, the command is wrapped in a TaskRunnable of kind 3, so
 * errors get reported.
 */
package invalidation;

import checks.Intrinsics;

import executors.ErrorReporting;
import executors.ReportingExecutor;

import sqlite.SqlQuery;

// Runs one of two tasks, chosen by kind, on target, payload and interceptor.
public final class QueryRunnable implements Runnable {

  public final Object target;
  public final Object payload;
  public final Object interceptor;
  public final int kind;


  /**
   * The argument order differs from the field order in TaskRunnable; target, payload and
   * interceptor must match the casts in the branch that kind selects.
   */
  public QueryRunnable(Object target, Object payload , Object interceptor , int kind) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
    this.interceptor = interceptor;
  }


  @Override
  public void run() {
    switch (kind) {
      case 0:
        final InterceptingDatabase database = (InterceptingDatabase) this.target;
        final SqlQuery query = (SqlQuery) this.payload;
        final InterceptorProgram program = (InterceptorProgram) this.interceptor;
        Intrinsics.checkNotNullParameter(database, "this$0");
        Intrinsics.checkNotNullParameter(query, "$query");
        Intrinsics.checkNotNullParameter(program, "$queryInterceptorProgram");
        final Database.QueryListener listener = database.queryListener;
        // The SQL text is read but not passed on; the listener's onQuery takes no arguments.
        query.getSql();
        listener.onQuery();
        return;
      default:
        final ReportingExecutor executor = (ReportingExecutor) target;
        final  Runnable command = (Runnable) payload;
        final ErrorReporting.Handler errorHandler = (ErrorReporting.Handler) interceptor;
        // The command is wrapped so any exception goes to the handler before being rethrown on the
        // delegate's thread.
        executor.delegate.execute(new TaskRunnable(command, errorHandler , 3));
        return;
    }
  }
}
