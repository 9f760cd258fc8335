package config.bean;

public class Config {

    /**
     * Base of the log and device requests, "https://" + the platform domain.
     */
    public static String BASE_URL_API = "";

    public static void setDomin(String domain) {
        BASE_URL_API = "https://" + domain;
    }
}
