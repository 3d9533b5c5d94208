/*
 * Background task that parses each given parameter with the subclass's parseResource and merges
 * each resulting map into the ApplicationSettings it was given, using putAll. It returns no
 * result.
 */
package dk.weldabex.android.mb1;

import android.os.AsyncTask;

import dk.weldabex.android.mb1.settings.ApplicationSettings;

import java.util.Map;

public abstract class ParseDefaultsTask<Params> extends AsyncTask<Params, Void, Void> {

	private final ApplicationSettings settings;

	public ParseDefaultsTask(ApplicationSettings settings) {
		this.settings = settings;
	}

	@Override
	protected Void doInBackground(final Params... params) {
		for (Params p : params) {
			parseDefaults(p);
		}
		return null;
	}

	/**
	 * When called directly, this runs on the calling thread.
	 */
	public void parseDefaults(Params params) {
		final Map<String, Object> vars = parseResource(params);
		settings.putAll(vars);
	}

	protected abstract Map<String, Object> parseResource(Params params);

}
