package nhu.csie.bluetoothremote;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
