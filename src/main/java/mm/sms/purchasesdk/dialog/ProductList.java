package mm.sms.purchasesdk.dialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products a dialog may show, keyed by pay code in the order given, and the size of the panel
 * that shows them.
 */
public class ProductList {
    private final Map<String, PurchaseItem> itemMap = new LinkedHashMap<>();
    private final int width;
    private final int height;

    public ProductList(int width, int height, PurchaseItem... items) {
        this.width = width;
        this.height = height;
        for (PurchaseItem item : items) {
            // A later item with the same code replaces the earlier one but keeps its first
            // position.
            itemMap.put(item.getCode(), item);
        }
    }

    public List<String> getKeyList() {
        // A copy: changing the list leaves the map alone.
        return new ArrayList<>(itemMap.keySet());
    }

    public Map<String, PurchaseItem> getItemMap() {
        // The live map, not a copy.
        return itemMap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
