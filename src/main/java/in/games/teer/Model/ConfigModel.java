/*
 * Server settings filled by Gson field name; only otp_status is kept.
 */
package in.games.teer.Model;

public class ConfigModel {
    String otp_status;

    public String getOtp_status() {
        return otp_status;
    }
}
