package unnamed;

/** Links to the partner's offers (Tools › partner page, transaction details), one page per offer type. */
public final class PartnerUrls {
    private PartnerUrls() {
    }

    /** type is "luce-gas" (energy) or "internet". */
    public static String forType(String type) {
        return "https://switcho.it/" + type;
    }
}
