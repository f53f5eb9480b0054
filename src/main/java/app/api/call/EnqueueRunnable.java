package app.api.call;

public final class EnqueueRunnable implements Runnable {
	public final RetryCallback callback;

	public EnqueueRunnable(RetryCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		// A Retrofit Call runs only once, so a clone is enqueued and the same callback is reused. The
		// callback keeps the clone, so that a cancel reaches it.
		this.callback.setCall(this.callback.getCall().clone());
		this.callback.getCall().enqueue(this.callback);
	}
}
