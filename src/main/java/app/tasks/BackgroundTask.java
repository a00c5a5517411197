package app.tasks;

import app.callbacks.TaskErrorRunnable;

/**
 * Work run off the main thread. execute calls onPreExecute on the caller's thread, then
 * doInBackground on a worker thread (TaskErrorRunnable kind 2), which hands the result to
 * onPostExecute, or the exception to onError, on the main looper.
 */
public abstract class BackgroundTask<INPUT, PROGRESS, OUTPUT> {

    public abstract OUTPUT doInBackground(INPUT input) throws Exception;

    public void onPreExecute() {
    }

    public void onPostExecute(OUTPUT output) {
    }

    public void onError(Exception e) {
    }

    /**
     * Only the first input, if any, is handed to doInBackground.
     */
    @SafeVarargs
    public final void execute(INPUT... inputs) {
        onPreExecute();
        new Thread(new TaskErrorRunnable(this, inputs.length > 0 ? inputs[0] : null)).start();
    }
}
