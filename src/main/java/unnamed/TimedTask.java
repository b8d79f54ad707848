/*
 * Base for tasks: subclasses implement run and may override the empty onFinish hook.
 */
package unnamed;

public abstract class TimedTask {
    public abstract void run();

    public TimedTask() {
    }

    public void onFinish() {
    }
}
