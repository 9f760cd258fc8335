package netutils.core;

/**
 * The platform AsyncTask under the library's name: doInBackground runs on the executor,
 * publishProgress reaches onProgressUpdate on the main thread, and nothing more is reported once
 * cancel has been called.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
