/*
 * One fund package, with its id, amount, cashback and status all kept as strings;
 * FundPoitList_Adapter shows the amount and cashback as text.
 */
package in.games.teer.Model;

public class FundPointList_Model {
    String id, amount, cashback, status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCashback() {
        return cashback;
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
