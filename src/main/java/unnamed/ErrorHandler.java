/*
 * Declares checks for retrying an exception and for accepting a task context.
 */
package unnamed;

/**
 * 处理异常与任务上下文的接口。
 */
public interface ErrorHandler {

  public boolean isRetryable(Exception e);

  public boolean accept(TaskContext context);
}
