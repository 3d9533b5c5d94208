package dk.weldabex.android.mb1;

import android.content.Context;

import dk.weldabex.android.mb1.dao.login.impl.MobileBankLoginServiceStub;
import dk.weldabex.android.mb1.settings.ApplicationSettings;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

/**
 * Reads a raw resource holding one JSON object into the settings.
 */
public class LoadDefaultsTask extends ParseDefaultsTask<Integer> {

	private final Context context;

	public LoadDefaultsTask(ApplicationSettings settings, Context context) {
		super(settings);
		this.context = context;
	}

	@Override
	protected Map<String, Object> parseResource(Integer rawId) {
		Reader reader = null;
		try {
			reader = new InputStreamReader(context.getResources().openRawResource(rawId), "UTF-8");
			return MobilbankUtils.getGson(context).fromJson(reader, MobileBankLoginServiceStub.MAP_TYPE.getType());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
