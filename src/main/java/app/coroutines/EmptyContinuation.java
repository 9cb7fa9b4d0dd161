package app.coroutines;

/**
 * One shared instance; resumeWith discards whatever result it receives.
 */
final class EmptyContinuation implements ac.d_2 {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    private static final ac.g_2 context = ac.h_2.a;

    private EmptyContinuation() {
    }
    @Override
    public ac.g_2 getContext() {
        return context;
    }
    @Override
    public void resumeWith(Object obj) {
    }
}
