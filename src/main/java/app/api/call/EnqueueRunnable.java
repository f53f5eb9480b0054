package app.api.call;

public final class EnqueueRunnable implements Runnable {
	public final RetryingCallback callback;

	public EnqueueRunnable(RetryingCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		// A Retrofit Call runs only once, so a clone is enqueued and the same callback is reused.
		this.callback.call.clone().enqueue(this.callback);
	}
}
