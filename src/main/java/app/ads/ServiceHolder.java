package app.ads;

public class ServiceHolder {
    private static ServiceHolder instance;
    private AppListLoader appListLoader;

    /**
     * Creates one shared holder on the first call. The loader stays null until setAppListLoader
     * is called.
     */
    public static ServiceHolder getInstance() {
        if (instance == null) {
            instance = new ServiceHolder();
        }
        return instance;
    }

    public AppListLoader getAppListLoader() {
        return this.appListLoader;
    }

    public void setAppListLoader(AppListLoader appListLoader) {
        this.appListLoader = appListLoader;
    }
}
