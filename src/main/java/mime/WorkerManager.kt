package mime

/** The worker manager that the worker module binds; a single object. */
object WorkerManager
