package app.ads;

public class ServiceHolder {
    private static ServiceHolder instance;
    private AppListLoader service;

    /**
     * Creates one shared holder on the first call. The service stays null until setService is
     * called.
     */
    public static ServiceHolder getInstance() {
        if (instance == null) {
            instance = new ServiceHolder();
        }
        return instance;
    }

    public AppListLoader getService() {
        return this.service;
    }

    public void setService(AppListLoader service) {
        this.service = service;
    }
}
