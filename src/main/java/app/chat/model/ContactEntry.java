package app.chat.model;

public class ContactEntry {

    /**
     * The field is spelled Id with a capital I, while its accessors are getId and setId.
     */
    public long Id;
    public String name;
    public LocationKind type;

    /**
     * Leaves Id at 0 and name and type null until the setters are called.
     */
    public ContactEntry() {}

    public ContactEntry(long Id, String name, LocationKind type) {
        this.Id = Id;
        this.name = name;
        this.type = type;
    }

    /**
     * @return The id
     */
    public long getId() {
        return Id;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The type
     */
    public LocationKind getType() {
        return type;
    }

    /**
     * @param id The id
     */
    public void setId(long id) {
        this.Id = id;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param type The type
     */
    public void setType(LocationKind type) {
        this.type = type;
    }
}
