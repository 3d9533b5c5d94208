package dk.weldabex.android.mb1.b00051.prod;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
