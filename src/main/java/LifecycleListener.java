/**
 * 画布进入后台时需要通知的对象
 */
public interface LifecycleListener
{

	/**
	 * 画布被隐藏时调用
	 */
	public void onHide();

}
