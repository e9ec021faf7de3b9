/*
 * Maps payment types to integer codes, with CREDITS as 1. of returns the matching constant, or
 * null for an unknown code such as 2.
 */
package im.xingzhe.model.payment;

/**
 * Payment types.
 */
public enum PaymentType {

    CREDITS(1);
    private int type;

    PaymentType(int type) {
        this.type = type;
    }

    public static PaymentType of(int paymentType) {
        PaymentType[] values = values();
        for (PaymentType type : values) {
            if (type.asInt() == paymentType) {
               return type;
            }
        }
        return null;
    }

    public int asInt() {
        return this.type;
    }

}
