package mm.sms.purchasesdk.dialog;

/**
 * One product to buy: its pay code, name, price text and quantity. The dialogs send it back with
 * their answer, with the quantity and message they set.
 */
public class PurchaseItem {
    private final String code;
    private final String name;
    private final String price;
    /**
     * quantity and message change, set by the dialogs before they send the item back; code, name
     * and price never do.
     */
    private int quantity;
    private String message;

    public PurchaseItem(String code, String name, String price, int quantity) {
        this.code = code;
        this.name = name;
        // The price is text, shown as given.
        this.price = price;
        this.quantity = quantity;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
