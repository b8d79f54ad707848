/*
 * Adapts shared services to Executor, with the mode choosing where each command goes. Mode 0 posts
 * it through the ServiceLocator instance, and mode 1 hands it to that locator's thread pool
 * executor. Mode 2 runs it at once on the calling thread, and any other value calls Proxy.a with
 * it.
 */
package unnamed;

import java.util.concurrent.Executor;

import org.chromium.net.Proxy;

public final class ExecutorAdapter implements Executor {

    public final int mode;

    public ExecutorAdapter(int mode){
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable command) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                ServiceLocator.getInstance().post(command);
                break;
            case 1:
                ThreadPool local = ServiceLocator.getInstance().pool;
                local.executor.execute(command);
                break;
            case 2:
                command.run();
                break;
            default:
                Proxy.a(command);
        }

    }
}
