/*
 * Read-only through getters: a String name and an int amount.
 */
package lite.simba.id.go.baznas.simbalite.model;

public class StrukModel {
    String productShortName;
    int unitSalesCost;

    public StrukModel(String productShortName, int unitSalesCost) {
        this.productShortName = productShortName;
        this.unitSalesCost = unitSalesCost;
    }

    /**
     * Leaves productShortName null and unitSalesCost 0; with no setters, only code in the same
     * package can change them afterwards, since the fields are package-private.
     */
    public StrukModel() {

    }

    public String getProductShortName() {
        return productShortName;
    }

    public int getUnitSalesCost() {
        return unitSalesCost;
    }
}
