package unnamed;

/**
 * Callbacks for start and finish, plus success or failure with ResultData.
 */
public interface MaterialBackHandler {
    public void onStart();
    public void onSuccess(ResultData result);
    public void onFailure(ResultData error);
    public void onFinish();
}
