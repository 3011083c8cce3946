// Stand-in for SMSSDK's EventHandler: receives afterEvent(event, result, data) on the main thread.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
