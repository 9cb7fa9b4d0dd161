/*
 * A single shared Kotlin Continuation that reports the empty coroutine context and discards
 * whatever result or exception resumeWith receives.
 */
package app.coroutines;

final class EmptyContinuation implements kotlin.coroutines.Continuation {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    private static final kotlin.coroutines.CoroutineContext context = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;

    private EmptyContinuation() {
    }
    @Override
    public kotlin.coroutines.CoroutineContext getContext() {
        return context;
    }
    @Override
    public void resumeWith(Object obj) {
    }
}
