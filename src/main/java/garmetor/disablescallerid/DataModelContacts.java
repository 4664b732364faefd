package garmetor.disablescallerid;

/**
 * A contact of the phone as CustomAdapterContacts shows it: name and number.
 */
class DataModelContacts {

    /**
     * Both values are kept as the cursor gave them, so either may be null.
     */
    private final String name;
    private final String number;

    DataModelContacts(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
