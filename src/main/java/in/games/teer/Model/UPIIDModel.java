/*
 * One UPI id kept as a string; UPIIDAdapter shows it as a row.
 */
package in.games.teer.Model;

public class UPIIDModel {
    String upi_id;

    public String getUpi_id() {
        return upi_id;
    }

    public void setUpi_id(String upi_id) {
        this.upi_id = upi_id;
    }
}
