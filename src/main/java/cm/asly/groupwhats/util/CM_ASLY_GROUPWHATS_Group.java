/*
 * Holds one group's five string fields behind a public no-argument constructor and getter/setter
 * pairs. This is the bean shape Firebase uses to write a group with setValue and to rebuild it
 * with getValue(Group.class).
 */
package cm.asly.groupwhats.util;

/**
 * One WhatsApp group as it is stored in the database under category/language/id.
 */
public class CM_ASLY_GROUPWHATS_Group {

    /**
     * All fields start null. id is the key each stored copy sits under, as the report and test
     * writes use it.
     */
    String id,name,link,category,language;

    public CM_ASLY_GROUPWHATS_Group() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
