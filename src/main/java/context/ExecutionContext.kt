package context

/** The context a Resumable runs in. */
interface ExecutionContext
