package app.api.call;

public final class EnqueueRunnable implements Runnable {
	public final RetryCallback callback;

	public EnqueueRunnable(RetryCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		// A Retrofit Call runs only once, so a clone is enqueued and the same callback is reused.
		this.callback.getCall().clone().enqueue(this.callback);
	}
}
