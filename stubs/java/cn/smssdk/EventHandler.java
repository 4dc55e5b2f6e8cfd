/* Stand-in for SMSSDK's EventHandler (not served by any registry): told the outcome of each SMSSDK request. */
package cn.smssdk;

public abstract class EventHandler {
	public abstract void afterEvent(int event, int result, Object data);
}
