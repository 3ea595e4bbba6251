package net.rendador.notifymdm;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "net.rendador.zenworks";
    public static final String FLAVOR = "ZENworks";
    public static final int VERSION_CODE = 4544;
    public static final String VERSION_NAME = "3.2.5.4544";
    public static final boolean USE_MERCHANT_ACTIVITY = false;
    public static final boolean HANDLE_TOUCHDOWN_CONFIGURATION = true;
    public static final String DATABASE_NAME = "ZENworks.db";
    public static final int SANDWICH_MENU_CONFIG = 0;
}
