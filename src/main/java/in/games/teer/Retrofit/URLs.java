/*
 * Base address that every API path is appended to, and the packages address built from it.
 */
package in.games.teer.Retrofit;

public class URLs {
    public static final String BASE_URL = "https://api-host.example/ApiNew_one/";
    public static final String URL_GET_PACKAGES = BASE_URL + "get_packages";
}
